/*
 * Recomposition callback that redraws one of six screens, chosen by branch, and hands each screen
 * the same two actions. Branches 0 to 4 select fixed screens, and any other value falls through to
 * ContentPanel. The composer is the first argument, and the second must be a non-null Integer.
 * Each branch passes its own fixed flags value through updateChangedFlags.
 */
package app.onboarding;

import app.ui.VibeWebSupport;
import app.ui2.AppScreensKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BranchDispatcher implements Function2 {
    public final Function0 firstAction;
    /**
     * Set from the fourth constructor argument; it selects the screen in invoke.
     */
    public final int branch;
    public final Function0 secondAction;

    /**
     * The third argument is ignored, and branch comes last, after both actions.
     */
    public BranchDispatcher(Function0 firstAction, Function0 secondAction, int unused, int branch) {
        this.branch = branch;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // 0 renders the onboarding content, 1 home, 2 history, 3 a page screen and 4 the category
        // picker. Every other value, negative values included, renders ContentPanel.
        switch (branch) {
            case 0: {
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(55);
                OnboardingScreen.Content(firstAction, secondAction, composer, i);
                break;
            }
            case 1: {
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(55);
                VibeWebSupport.homeScreen(firstAction, secondAction, composer, i);
                break;
            }
            case 2: {
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                VibeWebSupport.historyScreen(firstAction, secondAction, composer, i);
                break;
            }
            case 3: {
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(55);
                VibeWebSupport.pageScreen(firstAction, secondAction, composer, i);
                break;
            }
            case 4: {
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                OnboardingScreensKt.showCategoryPicker(firstAction, secondAction, composer, i);
                break;
            }
            default: {
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                AppScreensKt.ContentPanel(firstAction, secondAction, composer, i);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
