/*
 * Holds one shared composable lambda, created at class load, that wraps
 * ComposableBlock.menuContent under a fixed key.
 */
package app.onboarding;

public abstract class VoiceMenuKeys {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl menuKey;

    static {
        menuKey = new androidx.compose.runtime.internal.ComposableLambdaImpl(1062698553, ComposableBlock.menuContent, false);
    }
}
