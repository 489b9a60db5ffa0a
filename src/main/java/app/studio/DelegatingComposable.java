/*
 * Composable restart block that redraws one of two shared controls with the same captured
 * arguments: variant 0 draws UiComponents.tagPill and any other variant draws
 * AppComponents.PrimaryButton. The first argument supplies the Composer and the second is ignored.
 */
package app.studio;

import app.ui.UiComponents;
import app.ui2.AppComponents;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DelegatingComposable implements Function2 {
    public final int variant;
    public final Function0 $action;
    public final boolean $selected;
    public final androidx.compose.ui.Modifier $tint;
    public final String $text;
    public final int $verification;
    public final int $versionName;

    /**
     * The variant comes last and only selects which control is drawn. Both controls get the text,
     * selected flag, modifier and action, in that order.
     */
    public DelegatingComposable(String text, boolean selected, androidx.compose.ui.Modifier tint, Function0 action, int verification, int versionName, int variant) {
        this.variant = variant;
        this.$text = text;
        this.$selected = selected;
        this.$tint = tint;
        this.$action = action;
        this.$verification = verification;
        this.$versionName = versionName;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
                // Bit 0 is forced on in the verification mask before updateChangedFlags, so 6
                // becomes 7 while 7 stays 7. versionName is passed through untouched as the last
                // argument.
                UiComponents.tagPill(this.$text, this.$selected, this.$tint, this.$action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$verification | 1), this.$versionName);
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) first;
                AppComponents.PrimaryButton(this.$text, this.$selected, this.$tint, this.$action, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$verification | 1), this.$versionName);
                return Unit.INSTANCE;
        }
    }
}
