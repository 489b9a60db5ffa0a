package one.sozv.chatkit.call;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

/**
 * Kind 0 handles the start response; any other kind handles the load response. The argument must
 * be an JSONObject, and the callback is forwarded unchanged.
 */
public final class TransferSessionHandler implements Function1 {
    public final int kind;
    public final SozvDeskTransferSession session;
    public final Function1 handler;

    public TransferSessionHandler(SozvDeskTransferSession sozvDeskTransferSession, Function1 callback, int i) {
        this.kind = i;
        this.session = sozvDeskTransferSession;
        this.handler = callback;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Function1 callback = this.handler;
                return SozvDeskTransferSession.onStartResponse(this.session, callback, (JSONObject) obj);
            default:
                Function1 callback2 = this.handler;
                return SozvDeskTransferSession.onLoadResponse(this.session, callback2, (JSONObject) obj);
        }
    }
}
