/*
 * Zero-argument callback that acts on one Person and picks its action by variant. Most variants
 * write to the shared MutableState, which the caller reads elsewhere. Some also go through
 * DalnetorSession to open a chat or start a call. Every branch returns kotlin.Unit.
 */
package app.invite;

import java.util.concurrent.ExecutorService;

public final class ActionRunner implements kotlin.jvm.functions.Function0 {

    public final int variant;

    public final Person model;

    public final androidx.compose.runtime.MutableState modelState;

    public ActionRunner(Person model, androidx.compose.runtime.MutableState modelState, int variant) {
        this.variant = variant;
        this.model = model;
        this.modelState = modelState;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState msState = this.modelState;
        Person model = this.model;
        // Variants 0 and 1 behave the same: the person becomes the state value.
        switch (variant) {
            case 0:
                msState.setValue(model);
                return unit;
            case 1:
                msState.setValue(model);
                return unit;
            case 2:
                // A blocked person is stored in the state instead, so no chat route is opened for
                // them.
                if (model.getBlocked()) {
                    msState.setValue(model);
                } else {
                    androidx.compose.runtime.MutableState mutableState = DalnetorSession.accessToken;
                    DalnetorSession.open(new ChatRoute(model.getSub()));
                }
                return unit;
            case 3:
                // Variants 3 to 5 clear the state before acting, so whatever the state drove is
                // dismissed first. Variants 3 and 4 differ only in the boolean passed to
                // startCall.
                msState.setValue(null);
                androidx.compose.runtime.MutableState mutableState2 = DalnetorSession.accessToken;
                DalnetorSession.startCall(model.getSub(), false);
                return unit;
            case 4:
                msState.setValue(null);
                androidx.compose.runtime.MutableState mutableState3 = DalnetorSession.accessToken;
                DalnetorSession.startCall(model.getSub(), true);
                return unit;
            case 5:
                msState.setValue(null);
                androidx.compose.runtime.MutableState mutableState4 = DalnetorSession.accessToken;
                DalnetorSession.open(new ChatRoute(model.getSub()));
                return unit;
            default:
                // Any variant above 5 stores the person's sub string in the state rather than the
                // Person object.
                String title = model.getSub();
                ExecutorService executorService = HelpScreenKt.getBackgroundExecutor();
                msState.setValue(title);
                return unit;
        }
    }
}
