/*
 * Runs a contact action on click. It reads the contact id from holder, resets speech listening,
 * hides the software keyboard when one is given, runs next, and then either opens a chat or starts
 * a call for that contact. Kinds 0 and 1 open a ChatRoute, while kind 2 and every other value call
 * startCall with false. Because the steps run in this order, next has already run by the time the
 * navigation or call begins.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import app.invite.DalnetorSession;
import app.invite.ChatRoute;
import app.invite.Person;
import app.onboarding.SpeechController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Java class ClearAction implements Function0<Unit>
public final class ClearAction implements Function0 {

    public final int kind;

    public final Person holder;

    /**
     * May be null; each branch checks for null before hiding the keyboard.
     */
    public final SoftwareKeyboardController host;

    public final Function0 next;

    public ClearAction(Person holder, SoftwareKeyboardController host, Function0 next, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.host = host;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                // holder is read first, so a null holder throws before listening is reset or next
                // runs.
                String contactId = this.holder.getSub();
                SpeechController.resetListening();
                if (this.host != null) {
                    ((SoftwareKeyboardController) this.host).hide();
                }
                // next is not null-checked; a null next throws after the keyboard is hidden but
                // before the chat opens.
                this.next.invoke();
                MutableState callState = DalnetorSession.accessToken;
                DalnetorSession.open(new ChatRoute(contactId));
                return unit;
            }
            case 1: {
                String contactId = this.holder.getSub();
                SpeechController.resetListening();
                if (this.host != null) {
                    ((SoftwareKeyboardController) this.host).hide();
                }
                this.next.invoke();
                MutableState callState = DalnetorSession.accessToken;
                DalnetorSession.open(new ChatRoute(contactId));
                return unit;
            }
            case 2: {
                String contactId = this.holder.getSub();
                SpeechController.resetListening();
                if (this.host != null) {
                    ((SoftwareKeyboardController) this.host).hide();
                }
                this.next.invoke();
                // The sequence matches the chat branches up to this point; only this final step
                // differs.
                DalnetorSession.startCall(contactId, false);
                return unit;
            }
            default: {
                String contactId = this.holder.getSub();
                SpeechController.resetListening();
                if (this.host != null) {
                    ((SoftwareKeyboardController) this.host).hide();
                }
                this.next.invoke();
                DalnetorSession.startCall(contactId, false);
                return unit;
            }
        }
    }
}
