/*
 * Defers delivery of a remote session description, tagged with a string id, into a call session.
 * Invoking it calls invokeRemoteAnswer for kind 0 and invokeRemoteOffer for any other kind,
 * passing the same session, id and description. The description is captured at construction, so
 * each instance delivers exactly that one description however often it is invoked.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class SignalingResultSupplier implements Function0 {
    public final int kind;
    public final SozvCallRuntime.CallSession session;
    public final String id;
    public final SozvSessionDescription description;

    public SignalingResultSupplier(SozvCallRuntime.CallSession callSession, String str, SozvSessionDescription sozvSessionDescription, int i) {
        this.kind = i;
        this.session = callSession;
        this.id = str;
        this.description = sozvSessionDescription;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SozvSessionDescription sozvSessionDescription = this.description;
                return CallSessionSignalingListener.invokeRemoteAnswer(this.session, this.id, sozvSessionDescription);
            default:
                SozvSessionDescription sozvSessionDescription2 = this.description;
                return CallSessionSignalingListener.invokeRemoteOffer(this.session, this.id, sozvSessionDescription2);
        }
    }
}
