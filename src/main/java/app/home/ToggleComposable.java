/*
 * Restart lambda that redraws the empty store sheet. It keeps two booleans, a Function0 and the
 * caller's flags, and forwards them with the supplied Composer to HomeScreenKt2.EmptyStoreSheet.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.ui.HomeScreenKt2;

public final class ToggleComposable implements Function2 {
    public final boolean holder;
    public final Function0 second;
    public final int third;
    public final int defaults;
    public final boolean flag;

    public ToggleComposable(boolean holder, boolean flag, Function0 action, int changed, int defaults) {
        this.holder = holder;
        this.flag = flag;
        this.second = action;
        this.third = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        ((Number) changed).intValue();
        // holder goes before flag, matching the constructor order. The stored changed flags get
        // their lowest bit set, while the changed argument given to invoke is only unboxed.
        HomeScreenKt2.EmptyStoreSheet(this.holder, this.flag, this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.third | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
