package app.studio;

/**
 * Wraps the store-name content instance with its own numeric argument.
 */
public abstract class StoreNameLambdas {
    public static final ComposableLambdaImpl storeNameLambda = new ComposableLambdaImpl(-1425823471, false, ProfileFieldContent.storeNameSlot);
}
