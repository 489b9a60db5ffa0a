/*
 * Compose content lambda that draws either the builder panel or the builder content for a
 * ChatViewModel. It passes along a Function0 and recomposition flags derived from changed.
 */
package app.family.ui;

public final class ScheduledAction implements kotlin.jvm.functions.Function2 {
    public final ChatViewModel ceremonyState;
    public final int changed;
    public final kotlin.jvm.functions.Function0 clock;
    public final int kind;

    /**
     * changed only feeds the flags and kind only picks the composable; both are fixed for the life
     * of the instance.
     */
    public ScheduledAction(ChatViewModel size, kotlin.jvm.functions.Function0 action, int changed, int kind) {
        this.ceremonyState = size;
        this.clock = action;
        this.changed = changed;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
        // Bit 0 is always forced on. For example, changed 4 becomes 5 before androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // Вариант 0 — панель конструктора, остальные — содержимое.
        switch (this.kind) {
            case 0:
                BuilderScreens.BuilderPanel(this.ceremonyState, this.clock, composer, flags);
                break;
            default:
                // Negative kinds also land here and draw BuilderContent.
                BuilderScreens.BuilderContent(this.ceremonyState, this.clock, composer, flags);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
