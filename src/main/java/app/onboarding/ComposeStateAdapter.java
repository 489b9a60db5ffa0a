package app.onboarding;

/**
 * Re-calls onboardingPages with the captured owner, content, flags and modifier. The second invoke
 * argument is ignored.
 */
public final class ComposeStateAdapter implements h6.e_2 {

    public final h6.a_2 content;

    public final int flags;

    public final SceneItem owner;

    public final int modifier;

    public ComposeStateAdapter(final SceneItem owner, final h6.a_2 content, final int flags, final int modifier) {
        super();
        this.owner = owner;
        this.content = content;
        this.flags = flags;
        this.modifier = modifier;
    }

    private final Object pages(final Y.q_2 composer) {
        // flags gets bit 0x1 set before A, matching the other adapters.
        OnboardingScreensKt.onboardingPages(this.owner, this.content, composer, Y.b_2.A(this.flags | 0x1), this.modifier);
        return T5.o_2.a;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        return this.pages((Y.q_2)o);
    }
}
