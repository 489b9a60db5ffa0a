package app.studio;

/**
 * Wraps the details content, which is variant 5 of ProfileFieldContent.
 */
public abstract class DetailsLambdas {
    public static final g0.d_2 detailsLambda = new g0.d_2(996842810, ProfileFieldContent.detailsSlot, false);
}
