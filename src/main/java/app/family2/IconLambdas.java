package app.family2;

/**
 * Wraps kind 11, whose body emits nothing.
 */
public abstract class IconLambdas {
    public static final g0.d_2 lambda$304437453 = new g0.d_2(304437453, ScaffoldLambda.lambda11, false);
}
