package app.tour;

/**
 * Built once at class load, so all callers share these four wrappers. The last two wrap the
 * TourExitAction singletons.
 */
public abstract class TourLambdas {
    public static final g0.d_2 firstTourLambda;
    public static final g0.d_2 secondTourLambda;
    public static final g0.d_2 thirdTourLambda;
    public static final g0.d_2 fourthTourLambda;

    static {
        firstTourLambda = new g0.d_2(-1530562033, TourComposables.leaveButton, false);
        secondTourLambda = new g0.d_2(1769711565, TourComposables.stayButton, false);
        thirdTourLambda = new g0.d_2(1765645736, TourExitAction.exitAction, false);
        fourthTourLambda = new g0.d_2(-879184761, TourExitAction.retryAction, false);
    }
}
