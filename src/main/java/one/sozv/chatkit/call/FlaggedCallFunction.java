/*
 * Captures a boolean and applies it together with the argument given to invoke, choosing one of
 * three targets by kind.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

public final class FlaggedCallFunction implements Function1 {
    public final int kind;
    public final boolean flag;

    public FlaggedCallFunction(int i, boolean z) {
        this.kind = i;
        this.flag = z;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        // Kinds 0 and 1 expect a NativeCallScreenSnapshot and return what their target builds from
        // it and the flag. Every other kind expects a SozvCallSignalingListener.
        switch (this.kind) {
            case 0:
                return SozvCallRuntime.CallSession.applyPeerMicState(this.flag, (NativeCallScreenSnapshot) obj);
            case 1:
                return CallSessionSignalingListener.copyWithRemoteHold(this.flag, (NativeCallScreenSnapshot) obj);
            default:
                return SozvTenantRoomSignaling.endedTransferTask(this.flag, (SozvCallSignalingListener) obj);
        }
    }
}
