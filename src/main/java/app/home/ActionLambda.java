package app.home;

import T5.Unit;
import Y.q_2;
import app.onboarding.OnbState;
import app.onboarding.OnboardingComposables;
import h6.Function2;

/**
 * kind 0 and every other kind run the same persona animation. The kind value only tells instances
 * apart.
 */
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
                q_2 composer = (q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    OnbState personaAnimation = this.action;
                    // The three leading numbers are fixed for every instance, and the flag is
                    // always false. Only the persona from the captured state varies.
                    OnboardingComposables.personaAnimation(36, 48, 12, composer, personaAnimation.persona, null, false);
                }
                return Unit.INSTANCE;
            default:
                q_2 composer2 = (q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.C()) {
                    composer2.T();
                } else {
                    OnbState personaAnimation2 = this.action;
                    OnboardingComposables.personaAnimation(36, 48, 12, composer2, personaAnimation2.persona, null, false);
                }
                return Unit.INSTANCE;
        }
    }
}
