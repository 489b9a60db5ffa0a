/*
 * Keeps one composable lambda, built at class load, wrapping ComposableSingleton's loading
 * indicator.
 */
package app.home;


import androidx.compose.runtime.internal.ComposableLambda;
public abstract class ComposableCache {
    public static final ComposableLambda content = new ComposableLambda(2102624202, ComposableSingleton.instance, false);
}
