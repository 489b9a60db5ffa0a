/*
 * Replays a SphereProgress call with a captured Sphere2, a Contour, two ints and a long, when
 * invoked with a Composer and a changed-flags value.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.onboarding.Contour;
import app.onboarding.Sphere2;
import app.ui.ProgressViewsKtKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Java class ParamsInvoker implements Function2<Composer,Integer,Unit>
public final class ParamsInvoker implements Function2 {

    /**
     * Passed last among the data arguments, after both ints.
     */
    public final long stamp;

    public final Sphere2 item;

    public final Contour spec;

    public final int first;

    public final int second;

    public final int flags;

    /**
     * The values reach SphereProgress in the order they are given here.
     */
    public ParamsInvoker(Sphere2 item, Contour spec, int first, int second, long stamp, int flags) {
        this.item = item;
        this.spec = spec;
        this.first = first;
        this.second = second;
        this.stamp = stamp;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The second argument is only unboxed. The stored flags are sent on with bit 0 set, so 0
        // becomes 1 and 1 stays 1.
        int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        ProgressViewsKtKt.SphereProgress(this.item, this.spec, this.first, this.second, this.stamp, composer, changed);
        return Unit.INSTANCE;
    }
}
