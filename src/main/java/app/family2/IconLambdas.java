/*
 * Holds one static ComposableLambdaImpl around ScaffoldLambda.lambda11, whose kind composes
 * nothing.
 */
package app.family2;

public abstract class IconLambdas {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl lambda$304437453 = new androidx.compose.runtime.internal.ComposableLambdaImpl(304437453, false, ScaffoldLambda.lambda11);
}
