package app.call;

import app.ui.ErrandCallScreens;
import app.ui.HomeScreenKt2;

/**
 * kind 0 holds a CallPlan, a g0.d_2 and two h6.a_2 in first to fourth.
 */
public final class PairInvoker
	implements h6.e_2
{
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;
	public final Object fourth;
	public final String label;
	public final h6.a_2 action;
	public final int flags;

	public PairInvoker(final CallPlan update, final String lastUsedMessage,
			final g0.d_2 extra, final h6.a_2 acceptOfferLabel, final h6.a_2 rejectOfferLabel,
			final h6.a_2 callback, final int w)
	{
		kind = 0;
		first = update;
		label = lastUsedMessage;
		second =extra;
		action = acceptOfferLabel;
		third = rejectOfferLabel;
		fourth = callback;
		flags = w;
	}

	/**
	 * kind 1 holds strings in first, second and fourth and a Boolean in third.
	 */
	public PairInvoker(final String lastUsedMessage, final String pay, final String pay2,
			final Boolean selectedPayment, final String payKeys, final h6.a_2 action, final int w)
	{
		kind = 1;
		label = lastUsedMessage;
		first = pay;
		second = pay2;
		third = selectedPayment;
		fourth =payKeys;
		this.action = action;
		flags = w;
	}

	@Override
	public final Object invoke(Object composer, Object identity)
	{
		switch(kind) {
		case 0:
			// action is the fourth constructor argument; third and fourth are the fifth and sixth.
			ErrandCallScreens.cancellation((CallPlan)first, label,(g0.d_2)second,action,
					(h6.a_2)third, (h6.a_2)fourth,
					(Y.q_2)composer, Y.b_2.A(flags | 1));
			break;
		default:
			HomeScreenKt2.renderHomeActionRow(label, (String)first,(String)second, (Boolean)third, (String)fourth,action,
					(Y.q_2)composer,Y.b_2.A(flags |1));
		}
		return T5.o_2.a;
	}
}
