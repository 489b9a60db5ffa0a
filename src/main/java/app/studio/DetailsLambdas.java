/*
 * Holds one shared composable lambda whose body is ProfileFieldContent.detailsSlot.
 */
package app.studio;

public abstract class DetailsLambdas {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl detailsLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(996842810, false, ProfileFieldContent.detailsSlot);
}
