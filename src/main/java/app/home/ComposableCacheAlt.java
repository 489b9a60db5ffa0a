/*
 * Keeps one composable lambda, built at class load, wrapping CancelButtonContent.INSTANCE.
 */
package app.home;


import androidx.compose.runtime.internal.ComposableLambda;
public abstract class ComposableCacheAlt {
    public static final ComposableLambda content = new ComposableLambda(-751801031, CancelButtonContent.INSTANCE, false);
}
