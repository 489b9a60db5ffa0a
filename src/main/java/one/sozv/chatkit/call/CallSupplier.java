/*
 * A Function0 that holds five captured values and, when invoked, passes them in order to one of
 * three factory-like targets chosen by a kind code. Each kind reads the five slots as different
 * types, so the values must be supplied in the order its casts expect. The target's return value
 * is the result.
 */
package one.sozv.chatkit.call;

import org.json.JSONObject;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CallSupplier implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Kind comes last, after the five values, although it is stored first; a mismatched slot type
     * fails with ClassCastException only when invoke runs.
     */
    public CallSupplier(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SozvRoomCall.createSignaling((SozvRoomCall.Launch) first,
                        (SozvRoomCall.Config) second,
                        (String) third, (String) fourth, (String) fifth);
            case 1:
                return SozvAppCallSignaling.moderate((SozvAppCallSignaling) first,
                        (SozvModerationAction) second,
                        (String) third, (String) fourth, (String) fifth);
            // Any kind other than 0 or 1 lands here and needs an AtomicBoolean, signaling,
            // transport, JSON payload and session description in slots one to five.
            default:
                return SozvTenantRoomSignaling.agentCallResultTask(
                        (AtomicBoolean) first, (SozvTenantRoomSignaling) second,
                        (SozvTenantTransport) third, (JSONObject) fourth,
                        (SozvSessionDescription) fifth);
        }
    }
}
