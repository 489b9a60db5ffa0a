/*
 * Restart lambda that re-runs onboardingPages with the captured SceneItem, content callback,
 * changed flags and modifier whenever Compose restarts the scope. Only the composer argument of
 * invoke is used.
 */
package app.onboarding;

public final class ComposeStateAdapter implements kotlin.jvm.functions.Function2 {

    public final kotlin.jvm.functions.Function0 content;

    public final int flags;

    public final SceneItem owner;

    public final int modifier;

    public ComposeStateAdapter(final SceneItem owner, final kotlin.jvm.functions.Function0 content, final int flags, final int modifier) {
        super();
        this.owner = owner;
        this.content = content;
        this.flags = flags;
        this.modifier = modifier;
    }

    private final Object pages(final androidx.compose.runtime.Composer composer) {
        // The lowest bit is set before updateChangedFlags so the restarted call is forced to run
        // instead of being skipped.
        OnboardingScreensKt.onboardingPages(this.owner, this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 0x1), this.modifier);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        return this.pages((androidx.compose.runtime.Composer)o);
    }
}
