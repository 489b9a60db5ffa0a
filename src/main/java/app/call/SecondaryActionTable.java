/*
 * Four more composable lambda wrappers, created once when the class loads, in the same way as
 * ActionTable. Three wrap DialogContent lambdas. One wraps the content of ButtonLabelFunction's
 * getDontCancel label.
 */
package app.call;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/** Further composable lambda singletons for the call dialogs. */
public abstract class SecondaryActionTable {
    public static final ComposableLambdaImpl actionTwelfth;
    public static final ComposableLambdaImpl actionThirteenth;
    public static final ComposableLambdaImpl actionFourteenth;
    public static final ComposableLambdaImpl actionFifteenth;

    static {
        // Reading ButtonLabelFunction.Companion here means that companion is used during this
        // class's initialisation.
        actionTwelfth = new ComposableLambdaImpl(0x27B0CE4A, false, ButtonLabelFunction.Companion.getDontCancel().getContent());
        actionThirteenth = new ComposableLambdaImpl(0x11E0720F, false, DialogContent.ContentCancelTrip);
        actionFourteenth = new ComposableLambdaImpl(-0x1F37EFB0, false, DialogContent.ContentCancelDriver);
        actionFifteenth = new ComposableLambdaImpl(0x77C459B2, false, DialogContent.ContentDefault);
    }
}
