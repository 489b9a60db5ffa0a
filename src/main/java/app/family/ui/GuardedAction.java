/*
 * Compose content lambda that draws one AdviceCard through AdviceViews.renderItem, using the three
 * booleans and two Function0 callbacks captured at construction.
 */
package app.family.ui;

public final class GuardedAction implements kotlin.jvm.functions.Function2 {
    public final boolean changed;
    public final AdviceCard ceremonyState;
    public final boolean clock;
    public final boolean keyframe;
    public final kotlin.jvm.functions.Function0 step;
    public final kotlin.jvm.functions.Function0 track;

    public GuardedAction(AdviceCard statSnapshot, boolean changed, boolean clock, boolean stage,
                         kotlin.jvm.functions.Function0 step, kotlin.jvm.functions.Function0 track, int i) {
        this.ceremonyState = statSnapshot;
        this.changed = changed;
        this.clock = clock;
        this.keyframe = stage;
        this.step = step;
        this.track = track;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
        // The flags passed on come from the constant 1, so they are the same whatever the caller
        // supplied.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        AdviceViews.renderItem(ceremonyState, changed, clock, keyframe, step, track, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}
