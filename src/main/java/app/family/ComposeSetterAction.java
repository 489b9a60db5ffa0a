/*
 * Adapts a FamilyBlocks composable to a (Composer, Int) lambda, so Compose can call it again on
 * recomposition with the captured key, JSON params and callback. Kind 0 draws map, and any other
 * kind draws weekStep, both with the same three captured values.
 */
package app.family;

import app.common.FamilyBlocks;

public final class ComposeSetterAction implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String key;
    public final org.json.JSONObject params;
    public final kotlin.jvm.functions.Function1 callback;

    public ComposeSetterAction(String str, org.json.JSONObject body, kotlin.jvm.functions.Function1 cb, int unused, int kind) {
        this.kind = kind;
        key = str;
        params = body;
        callback = cb;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        androidx.compose.runtime.Composer comp = (androidx.compose.runtime.Composer) composer;
        ((Integer) changedFlags).intValue();
        switch (this.kind) {
            case 0:
                // The incoming changedFlags is only unboxed; the call always passes
                // updateChangedFlags(1) instead of flags derived from it.
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyBlocks.map(this.key, this.params, this.callback, (androidx.compose.runtime.Composer) comp, i);
                return kotlin.Unit.INSTANCE;
            default:
                int j = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyBlocks.weekStep(this.key, this.params, this.callback, (androidx.compose.runtime.Composer) comp, j);
                return kotlin.Unit.INSTANCE;
        }
    }
}
