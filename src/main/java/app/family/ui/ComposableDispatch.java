/*
 * Replays one of two composable calls with a stored child and stored changed bits. classId 0
 * renders BuilderScreens.ContentSection around a ComposableLambda, and any other classId renders
 * OnboardingComposables.callErrandCard for a CallErrand. Both paths set bit 0 of the stored
 * changed value, pass it through updateChangedFlags, and return Unit.
 */
package app.family.ui;

import app.call.CallErrand;
import app.onboarding.OnboardingComposables;

public final class ComposableDispatch implements kotlin.jvm.functions.Function2 {
    public final int classId;
    public final Object child;
    public final int changed;

    /**
     * Parameter order is child, changed, classId, which differs from the field order, so callers
     * must pass the selector last.
     */
    public ComposableDispatch(Object obj, int changed, int classId) {
        this.classId = classId;
        this.child = obj;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object changedArg) {
        // classId 0 needs a androidx.compose.runtime.internal.ComposableLambda child; any other classId needs a CallErrand, or the cast
        // throws.
        switch (this.classId) {
            case 0: {
                androidx.compose.runtime.internal.ComposableLambda content = (androidx.compose.runtime.internal.ComposableLambda) this.child;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changedArg).intValue();
                // A stored changed of 6, for example, becomes 6 | 1 = 7 before updateChangedFlags
                // sees it.
                BuilderScreens.ContentSection(content, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            }
            default: {
                CallErrand errand = (CallErrand) this.child;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changedArg).intValue();
                OnboardingComposables.callErrandCard(errand, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
