/*
 * Restart block that re-runs FollowsScreen.renderFollows with the two captured functions. Every
 * variant takes the same path: it casts the first argument to the Composer, ignores the second,
 * and returns Unit.
 */
package app.studio;

import app.ui.FollowsScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeStep implements Function2 {
    public final int variant;
    public final kotlin.jvm.functions.Function1 $say;
    public final kotlin.jvm.functions.Function1 $subtitle;

    public ComposeStep(kotlin.jvm.functions.Function1 say, kotlin.jvm.functions.Function1 subtitle, int mask, int variant) {
        this.variant = variant;
        this.$say = say;
        this.$subtitle = subtitle;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
                // The changed mask 1 goes through updateChangedFlags before renderFollows sees it,
                // and the captured say and subtitle functions are passed back unchanged.
                FollowsScreen.renderFollows(this.$say, this.$subtitle, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) first;
                FollowsScreen.renderFollows(this.$say, this.$subtitle, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
