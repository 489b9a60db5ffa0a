package app.onboarding;

import app.ui.ChainEffectsKt;

/**
 * Re-calls one of four composables with the captured arguments. caseIndex 0 to 2 pick the
 * onboarding nav variants, and any other value picks ChainHost. o_0 is ignored.
 */
public final class ComposeCallAdapter implements h6.e_2 {

    public final h6.a_2 content;

    public final int modifier;

    public final int flags;

    public final boolean enabled;

    public final int caseIndex;

    public final h6.a_2 onClick;

    public ComposeCallAdapter(final h6.a_2 content, final boolean enabled, final h6.a_2 onClick, final int flags, final int modifier, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.content = content;
        this.enabled = enabled;
        this.onClick = onClick;
        this.flags = flags;
        this.modifier = modifier;
    }

    private final Object navCompact(final Y.q_2 composer) {
        // Every branch sets bit 0x1 in flags before passing it through A and passes modifier
        // unchanged. A new branch should do the same.
        OnboardingScreensKt.onboardingNavCompact(this.content, this.enabled, this.onClick, composer, Y.b_2.A(this.flags | 0x1), this.modifier);
        return T5.o_2.a;
    }

    private final Object navWithHint(final Y.q_2 composer) {
        OnboardingScreensKt.onboardingNavWithHint(this.content, this.enabled, this.onClick, composer, Y.b_2.A(this.flags | 0x1), this.modifier);
        return T5.o_2.a;
    }

    private final Object navStep(final Y.q_2 composer) {
        OnboardingScreensKt.onboardingNavStep(this.content, this.enabled, this.onClick, composer, Y.b_2.A(this.flags | 0x1), this.modifier);
        return T5.o_2.a;
    }

    private final Object chainHost(final Y.q_2 composer) {
        ChainEffectsKt.ChainHost(this.content, this.enabled, this.onClick, composer, Y.b_2.A(this.flags | 0x1), this.modifier);
        return T5.o_2.a;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        switch(this.caseIndex) {
            case 0:
                return this.navCompact((Y.q_2)o);
            case 1:
                return this.navWithHint((Y.q_2)o);
            case 2:
                return this.navStep((Y.q_2)o);
        }
        return this.chainHost((Y.q_2)o);
    }
}
