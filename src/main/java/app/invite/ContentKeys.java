/*
 * Holds one cached composable lambda instance that wraps CancelButtonKt's cancel-button content
 * under a fixed key.
 */
package app.invite;

public abstract class ContentKeys {

    public static final androidx.compose.runtime.internal.ComposableLambda cancelButtonContent = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(40701627, false, CancelButtonKt.getCancelButton());
}
