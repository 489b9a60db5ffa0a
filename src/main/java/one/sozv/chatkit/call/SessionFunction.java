package one.sozv.chatkit.call;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Passes its argument, with three captured values, to the handler picked by {@code kind}. */
public final class SessionFunction implements Function1 {
    public final int kind;
    public final Serializable serializable;
    public final Object first;
    public final Object second;

    /**
     * serializable holds an AtomicBoolean for kind 0 and a String for other kinds, and first and
     * second change type with kind as well.
     */
    public SessionFunction(Serializable serializable, Object first, Object second, int kind) {
        this.kind = kind;
        this.serializable = serializable;
        this.first = first;
        this.second = second;
    }

    @Override public Object invoke(Object p1) {
        switch (kind) {
            case 0: return SozvGroupSession.onDirectorySections((AtomicBoolean) this.serializable, (SozvGroupSession) this.first, (Function1) this.second, (List) p1);
            // Here p1 is cast to JSONObject, not to the Function1 this class implements.
            case 1: return SozvTenantCall.onAgentMessage((String) this.serializable, (SozvTenantCallArgs) this.first, (Function1) this.second, (JSONObject) p1);
            default: return SozvTenantCall.withUnansweredState((String) this.serializable, (String) this.first, (String) this.second, (NativeCallScreenSnapshot) p1);
        }
    }
}
