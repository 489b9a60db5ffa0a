/*
 * Three shared composable lambdas, each wrapping one ProfileFieldContent slot (nameSlot,
 * linkNameSlot, aboutSlot) with its own fixed key and tracked set to false. Callers reuse a single
 * instance rather than allocating one per composition.
 */
package app.studio;

public abstract class ProfileFieldLambdas {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl nameLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1804691576, false, ProfileFieldContent.nameSlot);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl linkNameLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1048959905, false, ProfileFieldContent.linkNameSlot);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl aboutLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-991715200, false, ProfileFieldContent.aboutSlot);
}
