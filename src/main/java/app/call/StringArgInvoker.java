package app.call;

import app.family2.FamilyMember;
import app.ui.ErrandCallScreens;
import app.ui.FamilyVibeComponents;
import app.ui.SheetDialogs;

/**
 * kind comes from the caller, who must pair it with matching types: 0 and 1 need a String value, 2
 * a FamilyMember, any other an h6.c_2. Listener is h6.a_2 for 0 and 2, h6.c_2 otherwise; a
 * mismatch throws ClassCastException in invoke.
 */
public final class StringArgInvoker
	implements h6.e_2
{
	public final int kind;
	public final boolean enabled;
	public final T5.c_2 listener;
	public final int flags;
	public final String title;
	public final Object value;

	public StringArgInvoker(String title, Object value, boolean enabled, T5.c_2 listener, int flags, int kind)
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
			ErrandCallScreens.actionRow(Y.b_2.A(flags | 1), (Y.q_2)composer, (h6.a_2)listener, title, (String)value, enabled);
			break;
		case 1:
			SheetDialogs.showKindSheet(title, (String)value, enabled, (h6.c_2)listener,(Y.q_2)composer, Y.b_2.A(flags | 1));
			break;
		case 2:
			SheetDialogs.showMemberDetailSheet(title,(FamilyMember)value, enabled,(h6.a_2)listener, (Y.q_2)composer,Y.b_2.A(flags |1));
			break;
		default:
			FamilyVibeComponents.categorySection(title, (h6.c_2)value, enabled, (h6.c_2)listener, (Y.q_2)composer, Y.b_2.A(flags | 1));
		}
		return T5.o_2.a;
	}
}
