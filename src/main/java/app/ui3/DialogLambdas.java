/*
 * Holds three composable lambdas built once at class load, each wrapping a shared content object;
 * linkLambda wraps the ActionDialogs variant 0 instance, and the other two wrap
 * DialogButtonContent entries.
 */
package app.ui3;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class DialogLambdas {
    public static final ComposableLambdaImpl linkLambda;
    public static final ComposableLambdaImpl openWithAppLambda;
    public static final ComposableLambdaImpl speakLambda;

    static {
        openWithAppLambda = new ComposableLambdaImpl(1613602965, false, DialogButtonContent.OpenWithAppContent);
        speakLambda = new ComposableLambdaImpl(1703663255, false, DialogButtonContent.SpeakContent);
        linkLambda = new ComposableLambdaImpl(71322140, false, ActionDialogs.OpenInAppDialog);
    }
}
