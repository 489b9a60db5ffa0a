package app.invite;

import java.util.concurrent.ExecutorService;

/**
 * Click handler that runs one of several person actions, chosen by variant.
 */
public final class ActionRunner implements h6.a_2 {

    public final int variant;

    public final Person model;

    public final Y.Y_2 modelState;

    public ActionRunner(Person model, Y.Y_2 modelState, int variant) {
        this.variant = variant;
        this.model = model;
        this.modelState = modelState;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        T5.o_2 unit = T5.o_2.a;
        Y.Y_2 msState = this.modelState;
        Person model = this.model;
        switch (variant) {
            case 0:
                msState.setValue(model);
                return unit;
            case 1:
                msState.setValue(model);
                return unit;
            case 2:
                // A blocked person is put into the state instead of opening a chat.
                if (model.blocked) {
                    msState.setValue(model);
                } else {
                    Y.g0_2 mutableState = DalnetorSession.accessToken;
                    DalnetorSession.handleCallEvent(new ChatRoute(model.sub));
                }
                return unit;
            case 3:
                // The state is cleared before the call starts. Variants 3 and 4 differ only in the
                // boolean passed to startCall.
                msState.setValue(null);
                Y.g0_2 mutableState2 = DalnetorSession.accessToken;
                DalnetorSession.startCall(model.sub, false);
                return unit;
            case 4:
                msState.setValue(null);
                Y.g0_2 mutableState3 = DalnetorSession.accessToken;
                DalnetorSession.startCall(model.sub, true);
                return unit;
            case 5:
                msState.setValue(null);
                Y.g0_2 mutableState4 = DalnetorSession.accessToken;
                DalnetorSession.handleCallEvent(new ChatRoute(model.sub));
                return unit;
            default:
                String title = model.sub;
                ExecutorService executorService = HelpScreen.executor;
                // Unlike the other variants, this one stores the sub string, not a Person, into
                // the same state.
                msState.setValue(title);
                return unit;
        }
    }
}
