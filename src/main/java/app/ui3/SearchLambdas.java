/*
 * Holds one composable lambda, nameLambda, which wraps the ActionDialogs variant 5 instance that
 * shows the localized app name text.
 */
package app.ui3;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class SearchLambdas {
    public static final ComposableLambdaImpl nameLambda;

    static {
        ActionDialogs actionDialogs = ActionDialogs.AppNameDialog;
        nameLambda = new ComposableLambdaImpl(-2017809111, false, actionDialogs);
    }
}
