/*
 * Zero-argument callback that closes a dialog and reports a yes-or-no choice about a person to the
 * handler. Variant 0 passes false, and any other variant passes true.
 */
package app.invite;

public final class FlagDispatcher implements kotlin.jvm.functions.Function0 {

    public final int variant;

    public final kotlin.jvm.functions.Function2 handler;

    public final Person person;

    public final androidx.compose.runtime.MutableState dialogState;

    public FlagDispatcher(kotlin.jvm.functions.Function2 handler, Person person, androidx.compose.runtime.MutableState dialogState, int variant) {
        this.variant = variant;
        this.handler = handler;
        this.person = person;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke() {
        androidx.compose.runtime.MutableState msState = this.dialogState;
        kotlin.jvm.functions.Function2 function2 = this.handler;
        Person model = this.person;
        switch (this.variant) {
            case 0:
                // The dialog state is cleared before the handler runs, so the dialog closes even
                // if the handler throws.
                msState.setValue(null);
                function2.invoke(model, Boolean.FALSE);
                break;
            default:
                msState.setValue(null);
                function2.invoke(model, Boolean.TRUE);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
