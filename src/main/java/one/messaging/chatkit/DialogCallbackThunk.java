/*
 * Packages a dialog, its activity and two boxed Double operands into a no-argument Kotlin
 * Function0. A later invoke() forwards them to one of four static callbacks on
 * NativeDirectChatActivity, picked by selector. All fields are final, so each instance always
 * calls the same callback with the same values.
 */
package one.messaging.chatkit;

import android.app.Dialog;

public final class DialogCallbackThunk implements kotlin.jvm.functions.Function0 {
    public final int selector;
    public final Dialog dialog;
    public final NativeDirectChatActivity activity;
    public final Double operandA;
    public final Double operandB;

    public DialogCallbackThunk(Dialog dialog, NativeDirectChatActivity activity, Double operandA, Double operandB, int selector) {
        this.selector = selector;
        this.dialog = dialog;
        this.activity = activity;
        this.operandA = operandA;
        this.operandB = operandB;
    }

    @Override
    public Object invoke() {
        // Selectors 0, 1 and 2 pick the first three callbacks, and any other value, such as 3 or
        // -1, goes to the fourth. The callback's return value is handed back unchanged as the
        // result of invoke.
        switch (selector) {
            case 0:
                return NativeDirectChatActivity.invokeShowMessageActionsDialogLambda(
                        dialog,
                        activity,
                        operandA,
                        operandB
                );
            case 1:
                return NativeDirectChatActivity.invokeShowMessageActionsDialogSecondLambda(
                        dialog,
                        activity,
                        operandA,
                        operandB
                );
            case 2:
                return NativeDirectChatActivity.invokeShowMessageActionsDialogThirdLambda(
                        dialog,
                        activity,
                        operandA,
                        operandB
                );
            default:
                return NativeDirectChatActivity.invokeShowMessageActionsDialogFourthLambda(
                        dialog,
                        activity,
                        operandA,
                        operandB
                );
        }
    }
}
