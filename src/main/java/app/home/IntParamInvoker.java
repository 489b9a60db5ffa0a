/*
 * Replays a call to drawFractionBar with three captured ints and a long, when invoked with a
 * Composer and a changed-flags value.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui.ProgressViewsKtKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Java class IntParamInvoker implements Function2<Composer,Integer,Unit>
public final class IntParamInvoker implements Function2 {

    public final long stamp;

    public final int first;

    public final int second;

    public final int third;

    public final int flags;

    /**
     * The three ints reach drawFractionBar in this same order, followed by stamp.
     */
    public IntParamInvoker(int first, int second, int third, long stamp, int flags) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.stamp = stamp;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The second argument is only unboxed, so a null throws NullPointerException. The stored
        // flags are forwarded with bit 0 set, so 2 becomes 3.
        int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        ProgressViewsKtKt.drawFractionBar(this.first, this.second, this.third, this.stamp, composer, changed);
        return Unit.INSTANCE;
    }
}
