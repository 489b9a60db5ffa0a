package app.family2;

/**
 * Wraps kinds 12 to 17; lambda17 is the only shared instance that reaches the default branch.
 */
public abstract class DialogLambdas {
    public static final g0.d_2 lambda$_1786434973 = new g0.d_2(-1786434973, ScaffoldLambda.lambda12, false);
    public static final g0.d_2 lambda$1865222938 = new g0.d_2(1865222938, ScaffoldLambda.lambda13, false);
    public static final g0.d_2 lambda$_31765295 = new g0.d_2(-31765295, ScaffoldLambda.lambda14, false);
    public static final g0.d_2 lambda$_1399819709 = new g0.d_2(-1399819709, ScaffoldLambda.lambda15, false);
    public static final g0.d_2 lambda$1503689658 = new g0.d_2(1503689658, ScaffoldLambda.lambda16, false);
    public static final g0.d_2 lambda$_207503206 = new g0.d_2(-207503206, ScaffoldLambda.lambda17, false);
}
