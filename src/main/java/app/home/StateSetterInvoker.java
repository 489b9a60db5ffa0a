/*
 * Click action that updates one MutableState in a way chosen by the case index stored in value,
 * ranging from plain writes of true, false, null or a string to sending a chat message. Most cases
 * only write the state. Cases 2 and 24 pass it with false to HomeScreenKt2.updateFlag and
 * AttachmentUiKt.setFlag, 21 flips the stored Boolean, and 22 runs the Function0 it holds. Case 12
 * treats the state as a draft message and sends it through LiraManager.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.lira.AttachmentUiKt;
import app.lira.LiraCallManager;
import app.lira.LiraManager;
import app.invite.ActionDispatcher2;
import app.ui.HomeScreenKt2;

/**
 * value holds the case index. The type held by state must fit the chosen case. Most cases write a
 * Boolean, 6 writes a String, 12 reads a String, 21 reads a non-null Boolean and 22 reads an Function0.
 * Case 26 and any index outside 0 to 28 write null.
 */
public final class StateSetterInvoker implements Function0 {
    public final MutableState state;
    public final int value;

    public StateSetterInvoker(MutableState mutableState, int caseIndex) {
        this.value = caseIndex;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.value) {
            case 0:
                // The cases from 0 to 28 other than 2, 6, 12, 21, 22, 24 and 26 only write
                // Boolean.TRUE or Boolean.FALSE, so repeated taps write the same value again.
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                HomeScreenKt2.updateFlag(this.state, false);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 6:
                // Writes the fixed string people, so the state given for this case holds a String.
                this.state.setValue("people");
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 10:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 11:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 12:
                // The text is captured before the state is cleared below, so the message sent is
                // the draft rather than the empty string.
                String text = (String) this.state.getValue();
                // A blank message is only sent when there are pending actions to go with it.
                if (kotlin.text.StringsKt.isBlank(text)) {
                    MutableState loading = LiraManager.loading;
                    // Example: a draft of three spaces with two pending actions is sent as it is.
                    // With no pending actions, the method returns and the draft stays in the
                    // state.
                    if (LiraManager.INSTANCE.pendingActionList().isEmpty()) {
                        return Unit.INSTANCE;
                    }
                }
                MutableState loading2 = LiraManager.loading;
                // While another message is being sent, nothing happens and the draft stays in the
                // state for a later tap.
                if (!LiraManager.INSTANCE.isSendingMessage()) {
                    this.state.setValue("");
                    // The ActionDispatcher2 callback with 11 is attached only while
                    // LiraCallManager reports a current session; otherwise sendMessage gets null.
                    if (LiraCallManager.INSTANCE.currentSession() != null) {
                        LiraManager.sendMessage(text, true, (kotlin.jvm.functions.Function1) new ActionDispatcher2(text, 11));
                    } else {
                        LiraManager.sendMessage(text, true, null);
                    }
                }
                return Unit.INSTANCE;
            case 13:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 16:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 17:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 18:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 19:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 20:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 21:
                // Example: true becomes false and false becomes true, so each tap flips the value
                // once.
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 22:
                ((Function0) this.state.getValue()).invoke();
                return Unit.INSTANCE;
            case 23:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 24:
                AttachmentUiKt.setFlag(this.state, false);
                return Unit.INSTANCE;
            case 25:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 26:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 27:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 28:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.state.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
