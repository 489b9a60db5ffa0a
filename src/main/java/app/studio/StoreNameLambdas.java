/*
 * Holds one shared composable lambda whose body is ProfileFieldContent.storeNameSlot.
 */
package app.studio;

public abstract class StoreNameLambdas {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl storeNameLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1425823471, false, ProfileFieldContent.storeNameSlot);
}
