/*
 * Holds one shared composable lambda, created at class load, that wraps
 * ComposableBlock.sampleContent under a fixed key.
 */
package app.onboarding;

public abstract class VoiceSampleKeys {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl sampleKey;

    static {
        sampleKey = new androidx.compose.runtime.internal.ComposableLambdaImpl(-2109753941, ComposableBlock.sampleContent, false);
    }
}
