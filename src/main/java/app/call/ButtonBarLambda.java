package app.call;

/**
 * Replays one ErrandScreensKt.TextInputField call with its stored arguments. defaultBits is passed
 * unchanged.
 */
public final class ButtonBarLambda implements h6.e_2 {
    public final String title;
    public final h6.c_2 onTap;
    public final String subtitle;
    public final x0.e_2 icon;
    public final String iconDescription;
    public final int iconTint;
    public final h6.c_2 onAction;
    public final int actionLabelId;
    public final h6.e_2 trailing;
    public final int changedBits;
    public final int defaultBits;

    public ButtonBarLambda(String title, h6.c_2 onTap, String subtitle, x0.e_2 icon, String iconDescription, int iconTint, h6.c_2 onAction, int actionLabelId, h6.e_2 trailing, int changedBits, int defaultBits) {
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
        Y.q_2 $composer = (Y.q_2) composer;
        ((Integer) changed).getClass();
        // The value of changed is ignored. changedBits gets its lowest bit set first, e.g. 0x30
        // becomes 0x31.
        int $changed = Y.b_2.A(changedBits | 1);
        ErrandScreensKt.TextInputField(title, onTap, subtitle, icon, iconDescription, iconTint,
                onAction, actionLabelId, trailing, $composer, $changed, defaultBits);
        return T5.o_2.a;
    }
}
