package app.family2;

/**
 * Wraps kinds 0 to 5 with fixed keys. ButtonLambdas, IconLambdas and DialogLambdas wrap kinds 6 to
 * 17, one wrapper per kind.
 */
public abstract class ScaffoldLambdas {
    public static final g0.d_2 lambda$190580964 = new g0.d_2(190580964, ScaffoldLambda.lambda0, false);
    public static final g0.d_2 lambda$_1448142201 = new g0.d_2(-1448142201, ScaffoldLambda.lambda1, false);
    public static final g0.d_2 lambda$740641681 = new g0.d_2(740641681, ScaffoldLambda.lambda2, false);
    public static final g0.d_2 lambda$_2015576714 = new g0.d_2(-2015576714, ScaffoldLambda.lambda3, false);
    public static final g0.d_2 lambda$_1929940910 = new g0.d_2(-1929940910, ScaffoldLambda.lambda4, false);
    public static final g0.d_2 lambda$1707703146 = new g0.d_2(1707703146, ScaffoldLambda.lambda5, false);
}
