/*
 * Creates three shared composable lambdas once, when the class is loaded, each under its own fixed
 * key. rateKey and pitchKey wrap blocks from ComposableBlock, and deleteKey wraps
 * MapDeleteContent.dictateFix, which renders the dictate.fix text.
 */
package app.onboarding;

public abstract class VoiceComposableKeys {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl deleteKey;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl pitchKey;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl rateKey;

    static {
        ComposableBlock composableBlock = ComposableBlock.rateContent;
        rateKey = new androidx.compose.runtime.internal.ComposableLambdaImpl(251145400, composableBlock, false);
        pitchKey = new androidx.compose.runtime.internal.ComposableLambdaImpl(759924214, ComposableBlock.pitchContent, false);
        deleteKey = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1077000047, MapDeleteContent.dictateFix, false);
    }
}
