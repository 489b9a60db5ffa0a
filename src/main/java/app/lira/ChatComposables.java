package app.lira;

/**
 * Each constant wraps a shared ChatActionContent or ButtonLabel instance with its own fixed int
 * key, created once at class load.
 */
public abstract class ChatComposables {
    public static final g0.d_2 cancelCallConfirm;
    public static final g0.d_2 cancelCallDismiss;
    public static final g0.d_2 cancelCallTitle;
    public static final g0.d_2 noCallText;

    static {
        cancelCallConfirm = new g0.d_2(1660138883, ButtonLabel.cancelCallConfirm, false);
        cancelCallDismiss = new g0.d_2(1778580357, ButtonLabel.cancelCallDismiss, false);
        cancelCallTitle = new g0.d_2(-1969875190, ChatActionContent.cancelCallTitle, false);
        noCallText = new g0.d_2(-1910654453, ChatActionContent.noCallText, false);
    }
}
