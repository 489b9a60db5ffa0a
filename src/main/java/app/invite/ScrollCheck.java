package app.invite;

import app.onboarding.OnboardingStore;
import app.settings.SliderValueLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Release logic for the pull gesture (kind 0), or a profile update followed by the action (other
 * kinds).
 */
public final class ScrollCheck implements Function0 {
    public final int kind;
    public final Function0 action;
    public final androidx.compose.runtime.MutableFloatState offset;

    public ScrollCheck(Function0 action, androidx.compose.runtime.MutableFloatState offset, int kind) {
        this.kind = kind;
        this.action = action;
        this.offset = offset;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // Pulled far enough: run the action, otherwise snap back.
                    androidx.compose.runtime.MutableFloatState offset = this.offset;
                    // The comparison is strict, so a reading of exactly -220 takes the else
                    // branch.
                    if (offset.h() < -220.0F) {
                        this.action.invoke();
                    } else {
                        offset.i(0.0F);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // The profile update is started before the action runs. Reordering would run
                    // the action first.
                    OnboardingStore.updateProfile(new SliderValueLambda(this.offset, 1));
                    this.action.invoke();
                    return Unit.INSTANCE;
                }
        }
    }
}
