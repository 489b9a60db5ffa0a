/*
 * Shared composable lambdas: one wraps SkeletonCardList.INSTANCE, and the other wraps
 * ProfileFieldContent.emptySlot, whose body draws nothing.
 */
package app.studio;

public abstract class ExtraLambdas {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl extraLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1256256079, false, SkeletonCardList.INSTANCE);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl emptyLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1257377872, false, ProfileFieldContent.emptySlot);
}
