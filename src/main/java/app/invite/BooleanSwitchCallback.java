/*
 * Restart callback that re-renders one of two header composables with a stored boolean: kind 0
 * selects PeopleHeader and every other kind selects ErrandCallHeader.
 */
package app.invite;

import app.ui.ErrandCallScreens;
import app.ui.PeopleScreens;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class BooleanSwitchCallback implements Function2 {
    public final int kind;
    public final boolean flag;

    /**
     * Only z and n2 are kept: n2 becomes kind and z becomes the flag, while the middle int is not
     * stored.
     */
    public BooleanSwitchCallback(boolean z, int n, int n2) {
        this.kind = n2;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.kind;
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        // Both branches pass updateChangedFlags(1) as the changed mask and the stored flag last;
        // the Int argument from the composer is unboxed but not read.
        switch (n) {
            default: {
                ErrandCallScreens.ErrandCallHeader(RecomposeScopeImplKt.updateChangedFlags(1), composer, this.flag);
                break;
            }
            case 0: {
                PeopleScreens.PeopleHeader(RecomposeScopeImplKt.updateChangedFlags(1), composer, this.flag);
            }
        }
        return Unit.INSTANCE;
    }
}
