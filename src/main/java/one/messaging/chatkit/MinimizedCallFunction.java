/*
 * One-argument function bound to a SozvMinimizedCall. Kind selects which SozvMinimizedCall method
 * receives the call plus the argument, and it also decides the type the argument is cast to first.
 */
package one.messaging.chatkit;

public final class MinimizedCallFunction implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final SozvMinimizedCall call;

    public MinimizedCallFunction(SozvMinimizedCall sozvMinimizedCall, int i) {
        this.kind = i;
        this.call = sozvMinimizedCall;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 expects a SozvActiveTask, 1 a SozvCallTalkLevel, 2 a Float, 3 to 10 a String, and
        // 11 or anything else a SozvOngoingCall. A mismatched argument throws ClassCastException.
        switch (this.kind) {
            case 0:
                return SozvMinimizedCall.start$lambda$8(this.call, (SozvActiveTask) obj);
            case 1:
                return SozvMinimizedCall.start$lambda$17(this.call, (SozvCallTalkLevel) obj);
            case 2:
                // The Float is unboxed with floatValue, so a null argument throws
                // NullPointerException here before the method is reached.
                return SozvMinimizedCall.start$lambda$16(this.call, ((Float) obj).floatValue());
            case 3:
                return SozvMinimizedCall.bindCall$lambda$19(this.call, (String) obj);
            case 4:
                return SozvMinimizedCall.bindCall$lambda$20(this.call, (String) obj);
            case 5:
                return SozvMinimizedCall.bindCall$lambda$24(this.call, (String) obj);
            case 6:
                return SozvMinimizedCall.bindCall$lambda$25(this.call, (String) obj);
            case 7:
                return SozvMinimizedCall.bindCall$lambda$26(this.call, (String) obj);
            case 8:
                return SozvMinimizedCall.bindCall$lambda$27(this.call, (String) obj);
            case 9:
                return SozvMinimizedCall.bindCall$lambda$28(this.call, (String) obj);
            case 10:
                return SozvMinimizedCall.bindCall$lambda$29(this.call, (String) obj);
            // Kind 11 and every out-of-range kind reach bindCall$lambda$34 with a SozvOngoingCall.
            default:
                return SozvMinimizedCall.bindCall$lambda$34(this.call, (SozvOngoingCall) obj);
        }
    }
}
