package one.sozv.chatkit.call;

import h6.c_2;

/**
 * Kind 0 and 1 expect a NativeCallScreenSnapshot argument. Any other kind expects a
 * SozvCallSignalingListener. A wrong type throws ClassCastException.
 */
public final class FlaggedCallFunction implements c_2 {
    public final int kind;
    public final boolean flag;

    public FlaggedCallFunction(int i, boolean z) {
        this.kind = i;
        this.flag = z;
    }

    @Override // h6.c_2
    public final Object invoke(Object obj) {
        // The flag is the only captured value and is always passed first.
        switch (this.kind) {
            case 0:
                return SozvCallRuntime.CallSession.applyPeerMicState(this.flag, (NativeCallScreenSnapshot) obj);
            case 1:
                return SozvCallRuntime$CallSession$signalingListener$1.copyWithRemoteHold(this.flag, (NativeCallScreenSnapshot) obj);
            default:
                return SozvTenantRoomSignaling.endedTransferTask(this.flag, (SozvCallSignalingListener) obj);
        }
    }
}
