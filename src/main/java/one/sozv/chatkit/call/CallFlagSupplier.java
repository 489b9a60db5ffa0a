/*
 * Wraps a boolean flag and a target object as a no-argument Function0, and on invoke routes them
 * to one of three static handlers picked by kind. The target is cast only at invoke time, so its
 * runtime type must match the kind.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class CallFlagSupplier implements Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public CallFlagSupplier(int i, Object obj, boolean z) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    /**
     * Shortcut that fixes kind to 1, the NativeCallActivity route, so callers need not pass the
     * number.
     */
    public CallFlagSupplier(boolean z, NativeCallActivity nativeCallActivity) {
        this.kind = 1;
        this.flag = z;
        this.target = nativeCallActivity;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CallSessionSignalingListener.invokeRemoteHold((SozvCallRuntime.CallSession) this.target, this.flag);
            case 1:
                return NativeCallActivity.applyCallFlag(this.flag, (NativeCallActivity) this.target);
            // Every kind other than 0 and 1 reaches here, so the target must then be a
            // SozvAppCallSignaling or the cast throws ClassCastException.
            default:
                return SozvAppCallSignaling.applyFlag((SozvAppCallSignaling) this.target, this.flag);
        }
    }
}
