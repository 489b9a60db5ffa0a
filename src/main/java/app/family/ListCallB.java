/*
 * Restart callback that re-renders FamilyScreens2.calendarAndUpcoming with the stored list, index
 * and callback. Both branches make the same call, so mode has no effect on the output. The changed
 * mask is always updateChangedFlags(1), and the incoming value is only checked to be an Integer.
 */
package app.family;

import app.ui.FamilyScreens2;
import java.util.List;

public final class ListCallB implements kotlin.jvm.functions.Function2 {

    public final int mode;
    public final kotlin.jvm.functions.Function0 callback;
    public final int index;
    /**
     * list is held as Object and cast back to List when invoked; the constructor accepts only a
     * List, so that cast holds.
     */
    public final Object list;

    public ListCallB(List list, int index, kotlin.jvm.functions.Function0 callback, int flags, int mode) {
        this.mode = mode;
        this.list = list;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyScreens2.calendarAndUpcoming((List) this.list, this.index, this.callback, (androidx.compose.runtime.Composer) composer, changed);
                return kotlin.Unit.INSTANCE;
            default:
                ((Integer) changedFlags).getClass();
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyScreens2.calendarAndUpcoming((List) this.list, this.index, this.callback, (androidx.compose.runtime.Composer) composer, changed2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
