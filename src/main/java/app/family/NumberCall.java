/*
 * Restart callback that replays a page taking a name and two actions, passed as name, callA and
 * callB in that order. Mode 0 renders FamilyScreens.contourPage, mode 1 FamilyScreens.reportPage,
 * and any other mode CalendarScreensKt.NameEditSheet.
 */
package app.family;

import app.family2.CalendarScreensKt;
import app.ui.FamilyScreens;

public final class NumberCall implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final String name;
    public final kotlin.jvm.functions.Function0 callA;
    public final kotlin.jvm.functions.Function0 callB;
    /**
     * flags is the caller's changed mask. Each branch sets its bit 0 and passes it through
     * updateChangedFlags, so 6 becomes 7 before the update.
     */
    public final int flags;

    public NumberCall(String name, kotlin.jvm.functions.Function0 callA, kotlin.jvm.functions.Function0 callB, int flags, int mode) {
        this.mode = mode;
        this.name = name;
        this.callA = callA;
        this.callB = callB;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        // The cast to Integer throws if the second argument has another type; after the cast its
        // value is not used.
        Integer changedFlags = (Integer) changedArg;
        switch (mode) {
            case 0:

                int detailFlags = this.flags | 1;
                changedFlags.getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(detailFlags);
                FamilyScreens.INSTANCE.contourPage(this.name, this.callA, this.callB, composer, changed);
                return kotlin.Unit.INSTANCE;
            case 1:

                int sheetFlags = this.flags | 1;
                changedFlags.getClass();
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(sheetFlags);
                FamilyScreens.INSTANCE.reportPage(this.name, this.callA, this.callB, composer, changed2);
                return kotlin.Unit.INSTANCE;
            // Mode 2 or any unlisted value opens the name edit sheet.
            default:

                int flags = this.flags | 1;
                changedFlags.intValue();
                int changed3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags);
                CalendarScreensKt.NameEditSheet(this.name, this.callA, this.callB, composer, changed3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
