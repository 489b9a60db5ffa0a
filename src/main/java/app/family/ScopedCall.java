/*
 * Restart callback that replays a page taking a name, a kind and two actions. Mode 0 renders
 * FamilyScreens.entryPage, mode 1 FamilyScreens.sphereMapPage, and any other mode
 * StoreGoneUi.StoreGoneContent.
 */
package app.family;

import app.ui.FamilyScreens;
import app.ui.StoreGoneUi;

public final class ScopedCall implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final String name;
    public final String kind;
    public final kotlin.jvm.functions.Function0 callA;
    public final kotlin.jvm.functions.Function0 callB;

    /**
     * flags is not kept; each branch uses a fixed changed mask instead.
     */
    public ScopedCall(String name, String kind, kotlin.jvm.functions.Function0 callA, kotlin.jvm.functions.Function0 callB, int flags, int mode) {
        this.mode = mode;
        this.name = name;
        this.kind = kind;
        this.callA = callA;
        this.callB = callB;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                // The incoming Integer is type-checked and discarded. The two FamilyScreens pages
                // share the constant 3073, while the fallback branch passes 1.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3073);
                FamilyScreens.INSTANCE.entryPage(this.name, this.kind, this.callA, this.callB, (androidx.compose.runtime.Composer) composer, changed);
                return kotlin.Unit.INSTANCE;
            case 1:
                ((Integer) changedFlags).getClass();
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3073);
                FamilyScreens.INSTANCE.sphereMapPage(this.name, this.kind, this.callA, this.callB, (androidx.compose.runtime.Composer) composer, changed2);
                return kotlin.Unit.INSTANCE;
            // Mode 2 or any unlisted value renders StoreGoneContent.
            default:
                ((Integer) changedFlags).getClass();
                int changed3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                StoreGoneUi.StoreGoneContent(this.name, this.kind, this.callA, this.callB, (androidx.compose.runtime.Composer) composer, changed3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
