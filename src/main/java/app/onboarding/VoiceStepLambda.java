package app.onboarding;

import app.ui.VibeWebSupport;

/**
 * All four variants make the same stepScreen call with the same fields, so the variant only tells
 * instances apart.
 */
public final class VoiceStepLambda implements h6.e_2 {
    public final h6.a_2 $back;
    public final h6.a_2 $drag;
    public final int $drift;
    public final int $invalidate;
    public final h6.a_2 $launch;
    public final String $name;
    public final int $variant;

    /**
     * i3 becomes the variant. Any value outside 0 to 2 takes the default branch, which behaves the
     * same.
     */
    public VoiceStepLambda(h6.a_2 action, h6.a_2 action2, String str, h6.a_2 action3, int i, int i2, int i3) {
        this.$variant = i3;
        this.$back = action;
        this.$drag = action2;
        this.$name = str;
        this.$launch = action3;
        this.$drift = i;
        this.$invalidate = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$variant) {
            case 0:
                Y.q_2 composer = (Y.q_2) obj;
                ((Number) obj2).intValue();
                // The lowest bit of $drift is forced on before deriving the flags. For example, a
                // drift of 6 gives 7 and a drift of 7 stays 7.
                int iUpdateChangedFlags = Y.b_2.A(this.$drift | 1);
                VibeWebSupport.stepScreen(this.$back, this.$drag, this.$name, this.$launch, composer, iUpdateChangedFlags, this.$invalidate);
                return T5.o_2.a;
            case 1:
                Y.q_2 composer2 = (Y.q_2) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags2 = Y.b_2.A(this.$drift | 1);
                VibeWebSupport.stepScreen(this.$back, this.$drag, this.$name, this.$launch, composer2, iUpdateChangedFlags2, this.$invalidate);
                return T5.o_2.a;
            case 2:
                Y.q_2 composer3 = (Y.q_2) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags3 = Y.b_2.A(this.$drift | 1);
                VibeWebSupport.stepScreen(this.$back, this.$drag, this.$name, this.$launch, composer3, iUpdateChangedFlags3, this.$invalidate);
                return T5.o_2.a;
            default:
                Y.q_2 composer4 = (Y.q_2) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags4 = Y.b_2.A(this.$drift | 1);
                VibeWebSupport.stepScreen(this.$back, this.$drag, this.$name, this.$launch, composer4, iUpdateChangedFlags4, this.$invalidate);
                return T5.o_2.a;
        }
    }
}
