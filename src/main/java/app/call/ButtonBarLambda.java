/*
 * Replays one ErrandScreensKt.TextInputField call: the constructor captures every argument, and
 * invoke forwards them unchanged along with the Composer it receives. The incoming changed value
 * is only checked to be an Integer. The flags passed on come from changedBits with its lowest bit
 * forced on, for example 4 becomes 5, while defaultBits is passed through as given.
 */
package app.call;

public final class ButtonBarLambda implements kotlin.jvm.functions.Function2 {
    public final String title;
    public final kotlin.jvm.functions.Function1 onTap;
    public final String subtitle;
    public final androidx.compose.ui.graphics.vector.ImageVector icon;
    public final String iconDescription;
    public final int iconTint;
    public final kotlin.jvm.functions.Function1 onAction;
    public final int actionLabelId;
    public final kotlin.jvm.functions.Function2 trailing;
    public final int changedBits;
    public final int defaultBits;

    public ButtonBarLambda(String title, kotlin.jvm.functions.Function1 onTap, String subtitle, androidx.compose.ui.graphics.vector.ImageVector icon, String iconDescription, int iconTint, kotlin.jvm.functions.Function1 onAction, int actionLabelId, kotlin.jvm.functions.Function2 trailing, int changedBits, int defaultBits) {
        this.title = title;
        this.onTap = onTap;
        this.subtitle = subtitle;
        this.icon = icon;
        this.iconDescription = iconDescription;
        this.iconTint = iconTint;
        this.onAction = onAction;
        this.actionLabelId = actionLabelId;
        this.trailing = trailing;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
        ((Integer) changed).getClass();
        // The incoming changed value is not used, so every replay of this lambda derives its flags
        // from the same captured changedBits.
        int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        ErrandScreensKt.TextInputField(title, onTap, subtitle, icon, iconDescription, iconTint,
                onAction, actionLabelId, trailing, $composer, $changed, defaultBits);
        return kotlin.Unit.INSTANCE;
    }
}
