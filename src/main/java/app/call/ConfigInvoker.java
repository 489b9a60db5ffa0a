package app.call;

import app.ui.ErrandCallScreens;
import app.ui.FamilyScreens2;

/**
 * Each constructor fixes kind, so extra is a String for kind 0 and a k0.r_2 for kind 1.
 */
public final class ConfigInvoker
	implements h6.e_2
{
	public final x0.e_2 context;
	public final String name;
	public final String value;
	public final r0.q_2 options;
	public final Object extra;
	public final h6.a_2 action;
	public final h6.e_2 content;
	public final int flags;
	public final int mode;
	public final int kind;

	public ConfigInvoker(final x0.e_2 readonly, final String readonly2,
			final String readonly3, final r0.q_2 readonly4, final String readonly5,
			final h6.a_2 readonly6, final h6.e_2 readonly7, final int readonly8, final int readonly9)
	{
		kind = 0;
		context = readonly;
		name = readonly2;
		value = readonly3;
		options = readonly4;
		extra = readonly5;
		action = readonly6;
		content =readonly7;
		flags = readonly8;
		mode = readonly9;
	}

	/**
	 * The sixth and seventh arguments come in the opposite order to the other constructor: content
	 * first, then action.
	 */
	public ConfigInvoker(final x0.e_2 readonly, final String readonly2,
			final String readonly3, final r0.q_2 readonly4, final k0.r_2 readonly5,
			final h6.e_2 readonly6, final h6.a_2 readonly7, final int readonly8,
			final int readonly9)
	{
		kind = 1;
		context = readonly;
		name = readonly2;
		value = readonly3;
		options = readonly4;
		extra = readonly5;
		content =readonly6;
		action = readonly7;
		flags = readonly8;
		mode = readonly9;
	}

	@Override
	public final Object invoke(Object composer, Object identity)
	{
		switch(kind) {
		case 0:
			// flags is passed with bit 0 set; mode is passed unchanged.
			ErrandCallScreens.titledSection(context, name, value,
					options,(String)extra,action,content, (Y.q_2)composer,
					Y.b_2.A(flags | 1), mode);
			break;
		default:
			FamilyScreens2.IconListItem(context, name, value,
					options,(k0.r_2)extra, content,action, (Y.q_2)composer,
					Y.b_2.A(flags | 1), mode);
		}
		return T5.o_2.a;
	}
}
