package app.call;

import app.family2.FamilyMember;
import app.ui.ErrandCallScreens;
import app.ui.FamilyVibeComponents;
import app.ui.SheetDialogs;

/**
 * kind comes from the caller, who must pair it with matching types: 0 and 1 need a String value, 2
 * a FamilyMember, any other an kotlin.jvm.functions.Function1. Listener is kotlin.jvm.functions.Function0 for 0 and 2, kotlin.jvm.functions.Function1 otherwise; a
 * mismatch throws ClassCastException in invoke.
 */
public final class StringArgInvoker
	implements kotlin.jvm.functions.Function2
{
	public final int kind;
	public final boolean enabled;
	public final kotlin.Function listener;
	public final int flags;
	public final String title;
	public final Object value;

	public StringArgInvoker(String title, Object value, boolean enabled, kotlin.Function listener, int flags, int kind)
	{
		this.kind = kind;
		this.title= title;
		this.value = value;
		this.enabled = enabled;
		this.listener = listener;
		this.flags =flags;
	}

	@Override
	public final Object invoke(Object composer, Object identity)
	{
		switch (kind) {
		case 0:
			ErrandCallScreens.actionRow(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1), (androidx.compose.runtime.Composer)composer, (kotlin.jvm.functions.Function0)listener, title, (String)value, enabled);
			break;
		case 1:
			SheetDialogs.showKindSheet(title, (String)value, enabled, (kotlin.jvm.functions.Function1)listener,(androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1));
			break;
		case 2:
			SheetDialogs.showMemberDetailSheet(title,(FamilyMember)value, enabled,(kotlin.jvm.functions.Function0)listener, (androidx.compose.runtime.Composer)composer,androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		default:
			FamilyVibeComponents.categorySection(title, (kotlin.jvm.functions.Function1)value, enabled, (kotlin.jvm.functions.Function1)listener, (androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1));
		}
		return kotlin.Unit.INSTANCE;
	}
}
