package app.call;

import app.ui.ErrandCallScreens;
import app.ui.FamilyScreens2;

/**
 * Each constructor fixes kind, so extra is a String for kind 0 and a androidx.compose.ui.Modifier for kind 1.
 */
public final class ConfigInvoker
	implements kotlin.jvm.functions.Function2
{
	public final androidx.compose.ui.graphics.vector.ImageVector context;
	public final String name;
	public final String value;
	public final androidx.compose.ui.graphics.Color options;
	public final Object extra;
	public final kotlin.jvm.functions.Function0 action;
	public final kotlin.jvm.functions.Function2 content;
	public final int flags;
	public final int mode;
	public final int kind;

	public ConfigInvoker(final androidx.compose.ui.graphics.vector.ImageVector readonly, final String readonly2,
			final String readonly3, final androidx.compose.ui.graphics.Color readonly4, final String readonly5,
			final kotlin.jvm.functions.Function0 readonly6, final kotlin.jvm.functions.Function2 readonly7, final int readonly8, final int readonly9)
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
	public ConfigInvoker(final androidx.compose.ui.graphics.vector.ImageVector readonly, final String readonly2,
			final String readonly3, final androidx.compose.ui.graphics.Color readonly4, final androidx.compose.ui.Modifier readonly5,
			final kotlin.jvm.functions.Function2 readonly6, final kotlin.jvm.functions.Function0 readonly7, final int readonly8,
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
					options,(String)extra,action,content, (androidx.compose.runtime.Composer)composer,
					androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1), mode);
			break;
		default:
			FamilyScreens2.IconListItem(context, name, value,
					options,(androidx.compose.ui.Modifier)extra, content,action, (androidx.compose.runtime.Composer)composer,
					androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1), mode);
		}
		return kotlin.Unit.INSTANCE;
	}
}
