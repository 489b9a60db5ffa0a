/*
 * Replays a StepCard call for a captured Sphere2 and Function1 callback, when invoked with a
 * Composer and a changed-flags value. Both kinds take the same path with the same arguments.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.onboarding.Sphere2;
import app.ui.ProgressViewsKtKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Java class SphereFactory implements Function2<Composer,Integer,Unit>
public final class SphereFactory implements Function2 {

    public final int kind;

    public final Sphere2 sphere;

    public final Function1 callback;

    /**
     * flags is accepted but not stored; invoke always forwards the fixed value 1 through
     * updateChangedFlags.
     */
    public SphereFactory(Sphere2 sphere, Function1 callback, int flags, int kind) {
        this.kind = kind;
        this.sphere = sphere;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The second argument is checked before the switch, so a null or non-Integer value throws
        // for every kind.
        switch (this.kind) {
            case 0: {
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ProgressViewsKtKt.StepCard(this.sphere, this.callback, composer, changed);
                break;
            }
            default: {
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ProgressViewsKtKt.StepCard(this.sphere, this.callback, composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
