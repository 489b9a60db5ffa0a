/*
 * Restart lambda that re-runs OnboardingScreensKt.progressLabel with its two stored ints whenever
 * Compose restarts the scope. Only the composer argument of invoke is used.
 */
package app.onboarding;

public final class ComposeMarkerAdapter implements kotlin.jvm.functions.Function2 {

    public final int first;

    public final int second;

    public ComposeMarkerAdapter(final int first, final int second, final int n) {
        super();
        this.first = first;
        this.second = second;
    }

    private final Object label(final androidx.compose.runtime.Composer composer) {
        // The changed flags are a fixed constant here, not flags carried over from the first call.
        OnboardingScreensKt.progressLabel(this.first, this.second, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(0x37));
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        return this.label((androidx.compose.runtime.Composer)o);
    }
}
