package app.invite;

/**
 * Both variants clear dialogState and then call handler with the person. Variant 0 passes false;
 * every other value passes true.
 */
public final class FlagDispatcher implements h6.a_2 {

    public final int variant;

    public final h6.e_2 handler;

    public final Person person;

    public final Y.Y_2 dialogState;

    public FlagDispatcher(h6.e_2 handler, Person person, Y.Y_2 dialogState, int variant) {
        this.variant = variant;
        this.handler = handler;
        this.person = person;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke() {
        Y.Y_2 msState = this.dialogState;
        h6.e_2 function2 = this.handler;
        Person model = this.person;
        switch (this.variant) {
            case 0:
                // The state is cleared first, so it is already null even if handler throws.
                msState.setValue(null);
                function2.invoke(model, Boolean.FALSE);
                break;
            default:
                msState.setValue(null);
                function2.invoke(model, Boolean.TRUE);
                break;
        }
        return T5.o_2.a;
    }
}
