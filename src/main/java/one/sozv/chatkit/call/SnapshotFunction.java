package one.sozv.chatkit.call;

import h6.c_2;

/** Forwards a call snapshot or a talk level to {@code delegate}, depending on {@code kind}. */
public final class SnapshotFunction implements c_2 {
    public final int kind;
    public final c_2 delegate;

    public SnapshotFunction(c_2 delegate, int kind) { this.kind = kind; this.delegate = delegate; }
    @Override public Object invoke(Object p1) {
        // p1 must be a NativeCallScreenSnapshot for kind 0 and a NativeCallTalkLevel otherwise.
        // delegate is passed on untouched.
        switch (kind) {
            case 0: return NativeOngoingCallSource.invokeCallListener(this.delegate, (NativeCallScreenSnapshot) p1);
            default: return NativeOngoingCallSource.invokeTalkLevelListener(this.delegate, (NativeCallTalkLevel) p1);
        }
    }
}
