/*
 * Restart callback that replays a FamilyScreens page from an id, a sink callback and two actions,
 * passed in that order. Mode 0 renders stepPage, mode 1 entryListPage, and any other mode
 * collectingPage.
 */
package app.family;

import app.ui.FamilyScreens;

public final class ScopedCallB implements kotlin.jvm.functions.Function2 {

    public final int mode;
    public final kotlin.jvm.functions.Function0 callA;
    public final kotlin.jvm.functions.Function0 callB;
    public final String id;
    public final kotlin.jvm.functions.Function1 sink;

    /**
     * flags is dropped. The changed mask is the constant 3121 in every branch, so the caller's
     * flags never reach the page.
     */
    public ScopedCallB(String id, kotlin.jvm.functions.Function1 sink, kotlin.jvm.functions.Function0 callA, kotlin.jvm.functions.Function0 callB, int flags, int mode) {
        this.mode = mode;
        this.id = id;
        this.sink = sink;
        this.callA = callA;
        this.callB = callB;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                // The incoming changed value must be an Integer, but only the constant mask is
                // forwarded.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3121);
                FamilyScreens.INSTANCE.stepPage(this.id, this.sink, this.callA, this.callB, (androidx.compose.runtime.Composer) composer, changed);
                return kotlin.Unit.INSTANCE;
            case 1:
                ((Integer) changedFlags).getClass();
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3121);
                FamilyScreens.INSTANCE.entryListPage(this.id, this.sink, this.callA, this.callB, (androidx.compose.runtime.Composer) composer, changed2);
                return kotlin.Unit.INSTANCE;
            // Mode 2 and every unlisted mode fall through to collectingPage.
            default:
                ((Integer) changedFlags).getClass();
                int changed3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3121);
                FamilyScreens.INSTANCE.collectingPage(this.id, this.sink, this.callA, this.callB, (androidx.compose.runtime.Composer) composer, changed3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
