/*
 * Draws the persona avatar for the captured onboarding state as a composable body that takes a
 * composer and changed flags. Both kinds run the same steps: skip when allowed, otherwise pass the
 * persona to PersonaAvatar with the fixed arguments shown.
 */
package app.home;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.onboarding.OnbState;
import app.onboarding.OnboardingComposablesKt;

public final class ActionLambda implements Function2 {
    public final int kind;
    public final OnbState action;

    public ActionLambda(OnbState lambdaAction, int lambdaKind) {
        this.kind = lambdaKind;
        this.action = lambdaAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // The low two bits of the changed flags decide skipping: flags 6 give 6 & 3 = 2,
                // so a skipping composer jumps to the group end and keeps the earlier avatar,
                // while flags 1 give 1, so the avatar is drawn again.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    OnbState personaAnimation = this.action;
                    OnboardingComposablesKt.PersonaAvatar(personaAnimation.getPersona(), 36f, null, false, composer, 48, 12);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    OnbState personaAnimation2 = this.action;
                    OnboardingComposablesKt.PersonaAvatar(personaAnimation2.getPersona(), 36f, null, false, composer2, 48, 12);
                }
                return Unit.INSTANCE;
        }
    }
}
