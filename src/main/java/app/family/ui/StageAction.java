/*
 * Compose content lambda that draws BuilderScreens.ChangesList for a ConnectionState with
 * updateChangedFlags(7).
 */
package app.family.ui;

public final class StageAction implements kotlin.jvm.functions.Function2 {
    public final int changed;
    public final ConnectionState ceremonyState;

    /**
     * The code is taken from the third argument; the middle int is not stored.
     */
    public StageAction(ConnectionState attemptState, int i, int recomposeScope) {
        this.changed = recomposeScope;
        this.ceremonyState = attemptState;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
        int flags;
        // Both branches make the same call with the same flags, so every value of changed gives
        // the same drawing.
        switch (this.changed) {
            case 0:
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                BuilderScreens.ChangesList(this.ceremonyState, composer, flags);
                break;
            default:
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                BuilderScreens.ChangesList(this.ceremonyState, composer, flags);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
