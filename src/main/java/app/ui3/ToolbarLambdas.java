/*
 * Five composable lambdas created once at class load. vibeLambda, feedLambda and profileLambda
 * wrap DialogButtonContent entries, while shareLambda and mineLambda wrap the ActionDialogs
 * variant 3 and variant 4 instances. Every read of a field returns the same shared instance.
 */
package app.ui3;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ToolbarLambdas {
    public static final ComposableLambdaImpl feedLambda;
    public static final ComposableLambdaImpl mineLambda;
    public static final ComposableLambdaImpl profileLambda;
    public static final ComposableLambdaImpl shareLambda;
    public static final ComposableLambdaImpl vibeLambda;

    static {
        vibeLambda = new ComposableLambdaImpl(1724203667, false, DialogButtonContent.VibeContent);
        feedLambda = new ComposableLambdaImpl(-639637995, false, DialogButtonContent.FeedContent);
        ActionDialogs actionDialogs = ActionDialogs.LinkDialog;
        shareLambda = new ComposableLambdaImpl(-1805661350, false, actionDialogs);
        ActionDialogs actionDialogs2 = ActionDialogs.AnyoneOpenDialog;
        mineLambda = new ComposableLambdaImpl(-840098533, false, actionDialogs2);
        profileLambda = new ComposableLambdaImpl(-515603003, false, DialogButtonContent.ProfileContent);
    }
}
