package app.onboarding;

/**
 * Re-calls progressLabel with first and second, passing a fixed 0x37 through A rather than any
 * captured flags.
 */
public final class ComposeMarkerAdapter implements h6.e_2 {

    public final int first;

    public final int second;

    public ComposeMarkerAdapter(final int first, final int second, final int n) {
        super();
        this.first = first;
        this.second = second;
    }

    private final Object label(final Y.q_2 composer) {
        OnboardingScreensKt.progressLabel(this.first, this.second, composer, Y.b_2.A(0x37));
        return T5.o_2.a;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        return this.label((Y.q_2)o);
    }
}
