package app.studio;

/**
 * Wraps the details content, which is variant 5 of ProfileFieldContent.
 */
public abstract class DetailsLambdas {
    public static final ComposableLambdaImpl detailsLambda = new ComposableLambdaImpl(996842810, false, ProfileFieldContent.detailsSlot);
}
