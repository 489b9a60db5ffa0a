package app.studio;

/**
 * Wraps the store-name content instance with its own numeric argument.
 */
public abstract class StoreNameLambdas {
    public static final g0.d_2 storeNameLambda = new g0.d_2(-1425823471, ProfileFieldContent.storeNameSlot, false);
}
