/*
 * Adapts one of three composable screens to a two-argument function that compose calls with a
 * composer and its changed flags, returning Unit. The index set at construction selects the
 * screen: 0 the home screen, 1 nameScaffold, and any other value the contact screen.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.onboarding.OnboardingScreensKt;
import app.ui.HomeScreenKt2;
import app.ui.WebUiUtils;

public final class ActionDelegate implements Function2 {
    public final int index;
    public final Function0 onAction;
    public final Function1 onCancel;

    public ActionDelegate(Function1 onCancel2, Function0 onAction2, int i, int index2) {
        this.index = index2;
        this.onCancel = onCancel2;
        this.onAction = onAction2;
    }

    /**
     * The int argument is ignored and the index is always 1, so this constructor only ever builds
     * the nameScaffold variant. The four-argument constructor is the one that can pick the other
     * screens.
     */
    public ActionDelegate(Function0 onAction2, Function1 onCancel2, int i) {
        this.index = 1;
        this.onAction = onAction2;
        this.onCancel = onCancel2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.index) {
            case 0:
                ((Integer) changedArg).getClass();
                // Each screen receives onAction, then onCancel, then the composer and its flags.
                HomeScreenKt2.HomeScreen(this.onAction, this.onCancel, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 1:
                ((Integer) changedArg).getClass();
                WebUiUtils.nameScaffold(this.onAction, this.onCancel, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(49));
                break;
            default:
                ((Integer) changedArg).getClass();
                OnboardingScreensKt.showContactScreen(this.onAction, this.onCancel, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
        }
        return Unit.INSTANCE;
    }
}
