package app.home;

import app.lira.AttachmentUiKt;
import app.lira.LiraCallManager;
import app.lira.LiraManager;
import app.invite.ActionDispatcher2;
import app.ui.HomeScreenKt2;
import h6.a_2;
import Y.Y_2;
import Y.g0_2;

/**
 * value holds the case index. The type held by state must fit the chosen case. Most cases write a
 * Boolean, 6 writes a String, 12 reads a String, 21 reads a non-null Boolean and 22 reads an a_2.
 * Case 26 and any index outside 0 to 28 write null.
 */
public final class StateSetterInvoker implements a_2 {
    public final Y_2 state;
    public final int value;

    public StateSetterInvoker(Y_2 mutableState, int caseIndex) {
        this.value = caseIndex;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.value) {
            case 0:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 1:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 2:
                HomeScreenKt2.updateFlag(this.state, false);
                return T5.o_2.a;
            case 3:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 4:
                this.state.setValue(Boolean.TRUE);
                return T5.o_2.a;
            case 5:
                this.state.setValue(Boolean.TRUE);
                return T5.o_2.a;
            case 6:
                this.state.setValue("people");
                return T5.o_2.a;
            case 7:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 8:
                this.state.setValue(Boolean.TRUE);
                return T5.o_2.a;
            case 9:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 10:
                this.state.setValue(Boolean.TRUE);
                return T5.o_2.a;
            case 11:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 12:
                // text is read before the state is cleared, so the send below gets the typed
                // message, not the empty string.
                String text = (String) this.state.getValue();
                // A blank message is only sent when there are pending actions to go with it.
                if (p6.j.Y(text)) {
                    g0_2 loading = LiraManager.loading;
                    if (LiraManager.getPendingActions().isEmpty()) {
                        return T5.o_2.a;
                    }
                }
                g0_2 loading2 = LiraManager.loading;
                // While a send is in progress nothing happens and the text stays in state, so it
                // is not lost.
                if (!LiraManager.isSending()) {
                    this.state.setValue("");
                    // With a current call session the text goes through sendMessage along with an
                    // ActionDispatcher2 for the same text. Otherwise it goes out through
                    // sendRequest with the fixed arguments 4 and null.
                    if (LiraCallManager.currentSession() != null) {
                        LiraManager.sendMessage(text, true, new ActionDispatcher2(text, 11));
                    } else {
                        LiraManager.sendRequest(4, null, text);
                    }
                }
                return T5.o_2.a;
            case 13:
                this.state.setValue(Boolean.TRUE);
                return T5.o_2.a;
            case 14:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 15:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 16:
                this.state.setValue(Boolean.TRUE);
                return T5.o_2.a;
            case 17:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 18:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 19:
                this.state.setValue(Boolean.TRUE);
                return T5.o_2.a;
            case 20:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 21:
                // Throws if state holds null or anything but a Boolean.
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                return T5.o_2.a;
            case 22:
                ((a_2) this.state.getValue()).invoke();
                return T5.o_2.a;
            case 23:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 24:
                AttachmentUiKt.setFlag(this.state, false);
                return T5.o_2.a;
            case 25:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            case 26:
                this.state.setValue(null);
                return T5.o_2.a;
            case 27:
                this.state.setValue(Boolean.TRUE);
                return T5.o_2.a;
            case 28:
                this.state.setValue(Boolean.FALSE);
                return T5.o_2.a;
            default:
                this.state.setValue(null);
                return T5.o_2.a;
        }
    }
}
