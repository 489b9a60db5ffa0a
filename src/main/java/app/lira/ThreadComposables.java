package app.lira;

import kotlin.jvm.functions.Function3;

/**
 * Holds the two thread button labels, taken once at class load (ButtonLabel's composable lambdas,
 * which carry their own keys).
 */
public abstract class ThreadComposables {
    public static final Function3 confirmLabel;
    public static final Function3 dismissLabel;

    static {
        confirmLabel = ButtonLabel.INSTANCE.getThreadConfirm();
        dismissLabel = ButtonLabel.INSTANCE.getThreadDismiss();
    }
}
