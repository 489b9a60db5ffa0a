/*
 * Three composable lambdas built once at class load. inviteLambda wraps the ActionDialogs variant
 * 1 instance, blockLambda wraps the variant 2 instance, and optionsLambda wraps
 * DialogButtonContent.OptionsContent.
 */
package app.ui3;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class MenuLambdas {
    public static final ComposableLambdaImpl blockLambda;
    public static final ComposableLambdaImpl inviteLambda;
    public static final ComposableLambdaImpl optionsLambda;

    static {
        ActionDialogs actionDialogs = ActionDialogs.SpeakDialog;
        inviteLambda = new ComposableLambdaImpl(150840109, false, actionDialogs);
        ActionDialogs actionDialogs2 = ActionDialogs.SpeakPromptDialog;
        blockLambda = new ComposableLambdaImpl(1320297187, false, actionDialogs2);
        optionsLambda = new ComposableLambdaImpl(-480140499, false, DialogButtonContent.OptionsContent);
    }
}
