/*
 * Restart callback for small row-like composables that each take a label or item, a boolean and a
 * Function0; kind picks which one invoke re-runs, with text cast to the type that composable
 * needs. Kinds 0 to 3 each name their own composable, and any other kind renders PersonRow. A
 * caller must therefore store a PersonItem whenever kind falls outside 0 to 3.
 */
package app.invite;

import app.family2.CalendarScreens;
import app.ui.ChatComposables;
import app.ui.PeopleScreens;
import app.ui.SheetDialogs;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class StringSwitchCallback implements Function2 {
    public final int kind;
    // A String for kinds 0 to 3, a PersonItem otherwise.
    public final Object text;
    /**
     * The action passed as the third argument in every branch.
     */
    public final Function0 state;
    /**
     * The caller's changed mask; each branch sets bit 0 before updateChangedFlags, so 6 becomes 7
     * and 1 stays 1.
     */
    public final int flags;
    public final boolean enabled;

    /**
     * n is flags and n2 the kind; the boolean lands in enabled and is passed as the second
     * argument of every branch.
     */
    public StringSwitchCallback(Object object, boolean z, Function0 action, int n, int n2) {
        this.kind = n2;
        this.text = object;
        this.enabled = z;
        this.state = action;
        this.flags = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                String string = (String) this.text;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                HelpScreen.ToggleRow(string, this.enabled, this.state, composer, n);
                break;
            }
            case 1: {
                String string = (String) this.text;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CalendarScreens.CalendarDayItem(string, this.enabled, this.state, composer, n);
                break;
            }
            case 2: {
                String string = (String) this.text;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                SheetDialogs.SheetOption(string, this.enabled, this.state, composer, n);
                break;
            }
            case 3: {
                String string = (String) this.text;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChatComposables.ChatChip(string, this.enabled, this.state, composer, n);
                break;
            }
            default: {
                // This cast throws ClassCastException if text holds a String, since this branch
                // serves every kind other than 0 to 3.
                PersonItem personItem = (PersonItem) this.text;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                PeopleScreens.PersonRow(personItem, this.enabled, this.state, composer, n);
            }
        }
        return Unit.INSTANCE;
    }
}
