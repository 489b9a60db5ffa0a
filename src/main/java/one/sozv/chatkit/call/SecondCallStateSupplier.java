/*
 * Binds the second-call sheet view, the activity and the incoming second-call state into a
 * Function0 that calls acceptSecondIncoming for kind 0 and declineSecondIncoming for every other
 * kind. All three fields are final, so each invoke acts on the same state object captured at
 * construction.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class SecondCallStateSupplier implements Function0 {
    public final int kind;
    public final NativeSecondCallSheetView view;
    public final NativeCallActivity activity;
    public final NativeSecondIncomingState state;

    public SecondCallStateSupplier(NativeSecondCallSheetView nativeSecondCallSheetView, NativeCallActivity nativeCallActivity, NativeSecondIncomingState nativeSecondIncomingState, int i) {
        this.kind = i;
        this.view = nativeSecondCallSheetView;
        this.activity = nativeCallActivity;
        this.state = nativeSecondIncomingState;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NativeCallActivity.acceptSecondIncoming(this.view, this.activity, this.state);
            default:
                return NativeCallActivity.declineSecondIncoming(this.view, this.activity, this.state);
        }
    }
}
