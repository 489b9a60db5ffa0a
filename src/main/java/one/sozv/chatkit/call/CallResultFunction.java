/*
 * A Function1 whose single invoke call is routed by a kind code to one of twelve static targets
 * across the call classes. Each target gets the two values captured at construction plus the
 * invoke argument. All three are stored as Object and cast per kind only when invoke runs.
 * Whatever the target returns is passed back unchanged.
 */
package one.sozv.chatkit.call;

import org.json.JSONObject;

import android.graphics.Bitmap;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Lambda bodies in call classes sharing one single-argument invoke shape. */
public final class CallResultFunction implements Function1 {
    /**
     * Codes 0 to 10 each pick a named target; 11 and every value outside 0..10, including
     * negatives, fall to the default branch, sendWithAckCallback.
     */
    public final int kind;
    /**
     * The runtime types of first and second must match the casts of the chosen kind; a mismatch
     * throws ClassCastException at invoke time, not here, while null passes any cast and reaches
     * the target as null.
     */
    public final Object first;
    public final Object second;

    public CallResultFunction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        Object result;
        switch (kind) {
            case 0:
                result = SozvRoomCall.withRoomMeta((SozvRoomCall.Config) this.first, (SozvRoomCall.Launch) this.second, (NativeCallScreenSnapshot) value);
                break;
            case 1:
                result = SozvTenantCall.withSecondIncoming((String) this.first, (SozvTenantCall.Pending) this.second, (NativeCallScreenSnapshot) value);
                break;
            case 2:
                // Unlike kinds 0 and 1, the snapshot here is the captured second value, and the
                // invoke argument is a String.
                result = NativeCallActivity.updateFromSnapshot((NativeCallActivity) this.first, (NativeCallScreenSnapshot) this.second, (String) value);
                break;
            case 3:
                result = SozvAgentCallScreen.onAvatarLoaded((TextView) this.first, (String) this.second, (Bitmap) value);
                break;
            case 4:
                result = SozvAppCallSignaling.logEvent((SozvAppCallSignaling) this.first, (String) this.second, (Object[]) value);
                break;
            case 5:
                result = SozvCallTranscriptCardView.formatLine((String) this.first, (String) this.second, (SozvCallTranscriptLine) value);
                break;
            case 6:
                // The AtomicBoolean is shared with whoever created this function, so state set
                // through it is visible to both sides.
                result = SozvDeskTransferSession.onRequestAck((AtomicBoolean) this.first, (Function1) this.second, (JSONObject) value);
                break;
            case 7:
                result = SozvGroupPanel.onDirectoryLoaded((String) this.first, (SozvGroupPanel) this.second, (List) value);
                break;
            case 8:
                result = SozvGroupSession.handlePerformResponse((SozvGroupSession) this.first, (Function1) this.second, (JSONObject) value);
                break;
            case 9:
                result = SozvTenantCall.onAgentRefused((String) this.first, (SozvTenantCallArgs) this.second, (String) value);
                break;
            case 10:
                result = SozvTenantRoomSignaling.postAgentCallEvent((SozvTenantRoomSignaling) this.first, (SozvTenantTransport) this.second, (JSONObject) value);
                break;
            default:
                result = SozvTenantRoomSignaling.sendWithAckCallback((SozvTenantRoomSignaling) this.first, (Function1) this.second, (JSONObject) value);
                break;
        }
        return result;
    }
}
