package app.lira;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Wraps the two thread button labels once, at class load, each with a fixed key.
 */
public abstract class ThreadComposables {
    public static final ComposableLambdaImpl confirmLabel;
    public static final ComposableLambdaImpl dismissLabel;

    static {
        confirmLabel = new ComposableLambdaImpl(1730367243, false, ButtonLabel.INSTANCE.getThreadConfirm());
        dismissLabel = new ComposableLambdaImpl(-1277070138, false, ButtonLabel.INSTANCE.getThreadDismiss());
    }
}
