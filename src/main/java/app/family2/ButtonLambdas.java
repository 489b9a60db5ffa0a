package app.family2;

/**
 * Wraps kinds 6 to 10, and each of these emits nothing whatever i7 is.
 */
public abstract class ButtonLambdas {
    public static final g0.d_2 lambda$2123225581 = new g0.d_2(2123225581, ScaffoldLambda.lambda6, false);
    public static final g0.d_2 lambda$_688446890 = new g0.d_2(-688446890, ScaffoldLambda.lambda7, false);
    public static final g0.d_2 lambda$1051252017 = new g0.d_2(1051252017, ScaffoldLambda.lambda8, false);
    public static final g0.d_2 lambda$_478065621 = new g0.d_2(-478065621, ScaffoldLambda.lambda9, false);
    public static final g0.d_2 lambda$860426634 = new g0.d_2(860426634, ScaffoldLambda.lambda10, false);
}
