/*
 * Compose content lambda that draws BuilderScreens.ResultContent for a ChatViewModel with the
 * Function0 and Function1 captured at construction.
 */
package app.family.ui;

public final class ScheduledCallbackAction implements kotlin.jvm.functions.Function2 {
    public final ChatViewModel ceremonyState;
    public final int changed;
    public final kotlin.jvm.functions.Function0 clock;
    public final kotlin.jvm.functions.Function1 keyframe;

    /**
     * The trailing int is not stored; only changed feeds the flags.
     */
    public ScheduledCallbackAction(ChatViewModel size, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function1 callback, int changed,
                                   int i) {
        this.ceremonyState = size;
        this.clock = action;
        this.keyframe = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
        // Bit 0 is forced on here too. For example, changed 6 becomes 7 before androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags; changed 7
        // stays 7.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        BuilderScreens.ResultContent(this.ceremonyState, this.clock, this.keyframe, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}
