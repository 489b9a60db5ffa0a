package app.call;

import app.ui.ErrandCallScreens;
import app.ui.HomeScreenKt2;

/**
 * kind 0 holds a CallErrand, a androidx.compose.runtime.internal.ComposableLambda and two kotlin.jvm.functions.Function0 in first to fourth.
 */
public final class PairInvoker
	implements kotlin.jvm.functions.Function2
{
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;
	public final Object fourth;
	public final String label;
	public final kotlin.jvm.functions.Function0 action;
	public final int flags;

	public PairInvoker(final CallErrand update, final String lastUsedMessage,
			final androidx.compose.runtime.internal.ComposableLambda extra, final kotlin.jvm.functions.Function0 acceptOfferLabel, final kotlin.jvm.functions.Function0 rejectOfferLabel,
			final kotlin.jvm.functions.Function0 callback, final int w)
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
			final Boolean selectedPayment, final String payKeys, final kotlin.jvm.functions.Function0 action, final int w)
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
			ErrandCallScreens.CallResultContent((CallErrand)first, label,(kotlin.jvm.functions.Function4)second,action,
					(kotlin.jvm.functions.Function0)third, (kotlin.jvm.functions.Function0)fourth,
					(androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1));
			break;
		default:
			HomeScreenKt2.renderHomeActionRow(label, (String)first,(String)second, (Boolean)third, (String)fourth,action,
					(androidx.compose.runtime.Composer)composer,androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
		}
		return kotlin.Unit.INSTANCE;
	}
}
