/*
 * Builds, once when the class loads, the four composable pieces of the cancel-call dialog. Each is
 * a ComposableLambdaImpl with its own fixed key: the confirm and dismiss labels come from
 * ButtonLabel, and the title and text bodies come from ChatActionContent kinds 0 and 1.
 */
package app.lira;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ChatComposables {
    public static final ComposableLambdaImpl cancelCallConfirm;
    public static final ComposableLambdaImpl cancelCallDismiss;
    public static final ComposableLambdaImpl cancelCallTitle;
    public static final ComposableLambdaImpl noCallText;

    static {
        cancelCallConfirm = new ComposableLambdaImpl(1660138883, false, ButtonLabel.INSTANCE.getCancelCallButton());
        cancelCallDismiss = new ComposableLambdaImpl(1778580357, false, ButtonLabel.INSTANCE.getKeepCallButton());
        cancelCallTitle = new ComposableLambdaImpl(-1969875190, false, ChatActionContent.cancelCallTitle);
        noCallText = new ComposableLambdaImpl(-1910654453, false, ChatActionContent.noCallText);
    }
}
