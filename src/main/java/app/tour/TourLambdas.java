/*
 * Builds four ComposableLambdaImpl wrappers once at class initialization, each with a fixed
 * integer key and tracking turned off. The first two wrap labels from TourComposablesKt and the
 * last two wrap the TourExitAction singletons; TourScreenLambda uses secondTourLambda as button
 * content.
 */
package app.tour;

public abstract class TourLambdas {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl firstTourLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl secondTourLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl thirdTourLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl fourthTourLambda;

    static {
        firstTourLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1530562033, false, TourComposablesKt.getExitTourLabel());
        secondTourLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1769711565, false, TourComposablesKt.getStayInTourLabel());
        thirdTourLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1765645736, false, TourExitAction.exitAction);
        fourthTourLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-879184761, false, TourExitAction.retryAction);
    }
}
