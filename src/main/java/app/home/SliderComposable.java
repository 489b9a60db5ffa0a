/*
 * Restart lambda for a size selector. It keeps a manifest, an AccountRequest, a Function1
 * callback, a float amount, two booleans and the caller's flags, and forwards them with the
 * supplied Composer to WidgetRenderer.renderSizeSelector.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.ui.WidgetRenderer;
import app.ui3.VibeManifest;

public final class SliderComposable implements Function2 {
    public final VibeManifest holder;
    public final Function1 second;
    public final AccountRequest third;
    public final float amount;
    public final boolean flag;
    public final int changed;
    public final int defaults;
    public final boolean value;

    public SliderComposable(VibeManifest vibeCard, AccountRequest accountRequest, Function1 callback, float amount, boolean flag, boolean value, int changed, int defaults) {
        this.holder = vibeCard;
        // Field names do not follow constructor order: second holds the callback and third the
        // AccountRequest. invoke passes third before second to match the parameter order of
        // renderSizeSelector.
        this.second = callback;
        this.third = accountRequest;
        this.amount = amount;
        this.flag = flag;
        this.value = value;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Number) changedArg).intValue();
        WidgetRenderer.renderSizeSelector(this.holder, this.third, this.second, this.amount, this.flag, this.value, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
