/*
 * Restart lambda that Compose calls to re-run one of four composables with the arguments captured
 * from the first call. invoke picks the target by caseIndex: 0 is onboardingNavCompact, 1 is
 * onboardingNavWithHint, 2 is onboardingNavStep and any other value is ChainHost. Each target gets
 * content, enabled, onClick, the composer, the updated changed flags and modifier, in that order.
 * The second argument of invoke is ignored.
 */
package app.onboarding;

import app.ui.ChainEffectsKt;

public final class ComposeCallAdapter implements kotlin.jvm.functions.Function2 {

    public final kotlin.jvm.functions.Function0 content;

    /**
     * Passed unchanged as the last int argument of every target call.
     */
    public final int modifier;

    public final int flags;

    public final boolean enabled;

    public final int caseIndex;

    public final kotlin.jvm.functions.Function0 onClick;

    public ComposeCallAdapter(final kotlin.jvm.functions.Function0 content, final boolean enabled, final kotlin.jvm.functions.Function0 onClick, final int flags, final int modifier, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.content = content;
        this.enabled = enabled;
        this.onClick = onClick;
        this.flags = flags;
        this.modifier = modifier;
    }

    private final Object navCompact(final androidx.compose.runtime.Composer composer) {
        // The lowest bit is set before updateChangedFlags, which marks this as a forced restart so
        // stale changed bits cannot make it skip.
        OnboardingScreensKt.onboardingNavCompact(this.content, this.enabled, this.onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 0x1), this.modifier);
        return kotlin.Unit.INSTANCE;
    }

    private final Object navWithHint(final androidx.compose.runtime.Composer composer) {
        OnboardingScreensKt.onboardingNavWithHint(this.content, this.enabled, this.onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 0x1), this.modifier);
        return kotlin.Unit.INSTANCE;
    }

    private final Object navStep(final androidx.compose.runtime.Composer composer) {
        OnboardingScreensKt.onboardingNavStep(this.content, this.enabled, this.onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 0x1), this.modifier);
        return kotlin.Unit.INSTANCE;
    }

    private final Object chainHost(final androidx.compose.runtime.Composer composer) {
        ChainEffectsKt.ChainHost(this.content, this.enabled, this.onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 0x1), this.modifier);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        // Any caseIndex outside 0 to 2, negative values included, falls through to ChainHost.
        switch(this.caseIndex) {
            case 0:
                return this.navCompact((androidx.compose.runtime.Composer)o);
            case 1:
                return this.navWithHint((androidx.compose.runtime.Composer)o);
            case 2:
                return this.navStep((androidx.compose.runtime.Composer)o);
        }
        return this.chainHost((androidx.compose.runtime.Composer)o);
    }
}
