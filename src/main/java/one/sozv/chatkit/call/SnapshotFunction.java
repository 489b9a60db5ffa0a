package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

/** Forwards a call snapshot or a talk level to {@code delegate}, depending on {@code kind}. */
public final class SnapshotFunction implements Function1 {
    public final int kind;
    public final Function1 delegate;

    public SnapshotFunction(Function1 delegate, int kind) { this.kind = kind; this.delegate = delegate; }
    @Override public Object invoke(Object p1) {
        // p1 must be a NativeCallScreenSnapshot for kind 0 and a NativeCallTalkLevel otherwise.
        // delegate is passed on untouched.
        switch (kind) {
            case 0: return NativeOngoingCallSource.invokeCallListener(this.delegate, (NativeCallScreenSnapshot) p1);
            default: return NativeOngoingCallSource.invokeTalkLevelListener(this.delegate, (NativeCallTalkLevel) p1);
        }
    }
}
