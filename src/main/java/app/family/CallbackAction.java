/*
 * Compose restart callback that re-renders one FamilyBlocks section from the same JSON data and
 * callback. mode picks the block: 0 is goals, 1 is people, and 2 or any other value is tasks. Each
 * branch casts the second argument to Integer only to check its type, then discards it. It passes
 * updateChangedFlags(1) as the changed mask instead.
 */
package app.family;

import app.common.FamilyBlocks;

public final class CallbackAction implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final org.json.JSONObject data;
    public final kotlin.jvm.functions.Function1 callback;

    /**
     * flags is accepted but not stored; only mode, data and callback are kept.
     */
    public CallbackAction(org.json.JSONObject data, kotlin.jvm.functions.Function1 callback, int flags, int mode) {
        this.mode = mode;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyBlocks.goals(this.data, this.callback, (androidx.compose.runtime.Composer) composer, changed);
                return kotlin.Unit.INSTANCE;
            case 1:
                ((Integer) changedFlags).getClass();
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyBlocks.people(this.data, this.callback, (androidx.compose.runtime.Composer) composer, changed2);
                return kotlin.Unit.INSTANCE;
            case 2:
                ((Integer) changedFlags).getClass();
                int changed3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyBlocks.tasks(this.data, this.callback, (androidx.compose.runtime.Composer) composer, changed3);
                return kotlin.Unit.INSTANCE;
            // Any mode outside 0 to 2 lands here and renders the same tasks block as mode 2.
            default:
                ((Integer) changedFlags).getClass();
                int changed4 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyBlocks.tasks(this.data, this.callback, (androidx.compose.runtime.Composer) composer, changed4);
                return kotlin.Unit.INSTANCE;
        }
    }
}
