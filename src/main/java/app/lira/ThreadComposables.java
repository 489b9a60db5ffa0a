package app.lira;

/**
 * Wraps the two thread button labels once, at class load, each with a fixed key.
 */
public abstract class ThreadComposables {
    public static final g0.d_2 confirmLabel;
    public static final g0.d_2 dismissLabel;

    static {
        confirmLabel = new g0.d_2(1730367243, ButtonLabel.threadConfirm, false);
        dismissLabel = new g0.d_2(-1277070138, ButtonLabel.threadDismiss, false);
    }
}
