/*
 * Turns a stored owner, flag, callback and two ints into a Compose restart callback. invoke
 * receives a Composer and an Integer. Depending on kind, it calls either the progress sphere bar
 * with a ChatViewModel or an onboarding step card with an OnboardingStep, passing the flag,
 * callback, updated mask and extra in the same order to both.
 */
package app.family.ui;

import app.onboarding.OnboardingStep;
import app.sphere.ProgressSphere;
import app.ui.StepViews;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PairedActionInvoker implements Function2 {
    public final int kind;
    public final Object owner;
    public final boolean flag;
    public final Function0 callback;
    public final int flags;
    public final int extra;

    /**
     * flags is ORed with 1 before androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags on each call. extra is passed through unchanged as the
     * last argument.
     */
    public PairedActionInvoker(Object obj, boolean z, Function0 action, int i, int i2, int i3) {
        this.kind = i3;
        this.owner = obj;
        this.flag = z;
        this.callback = action;
        this.flags = i;
        this.extra = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only kind 0 picks the sphere bar. Any other kind reaches the step card, so owner must
        // then be an OnboardingStep or the cast throws.
        switch (this.kind) {
            case 0:
                ChatViewModel chatViewModel = (ChatViewModel) this.owner;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // For flags 6 the value going in is 7.
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ProgressSphere.sphereBar(chatViewModel, this.flag, this.callback, composer, i, this.extra);
                break;
            default:
                OnboardingStep step = (OnboardingStep) this.owner;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int i2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                StepViews.stepCard(step, this.flag, this.callback, composer2, i2, this.extra);
                break;
        }
        return Unit.INSTANCE;
    }
}
