/*
 * Captures the second-call sheet view, a call-screen snapshot and the prompt state, and exposes
 * one of three NativeCallActivity actions as a Function0 that the sheet can run later. Kind 0
 * calls holdAndAnswerSecondCall, kind 1 endAndAnswerSecondCall, and any other kind
 * dismissSecondCallPrompt, each with the same three values.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class SecondCallPromptSupplier implements Function0 {
    public final int kind;
    public final NativeSecondCallSheetView view;
    public final NativeCallScreenSnapshot snapshot;
    public final NativeSecondCallPromptState state;

    public SecondCallPromptSupplier(NativeSecondCallSheetView nativeSecondCallSheetView, NativeCallScreenSnapshot nativeCallScreenSnapshot, NativeSecondCallPromptState nativeSecondCallPromptState, int i) {
        this.kind = i;
        this.view = nativeSecondCallSheetView;
        this.snapshot = nativeCallScreenSnapshot;
        this.state = nativeSecondCallPromptState;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NativeCallActivity.holdAndAnswerSecondCall(this.view, this.snapshot, this.state);
            case 1:
                return NativeCallActivity.endAndAnswerSecondCall(this.view, this.snapshot, this.state);
            default:
                return NativeCallActivity.dismissSecondCallPrompt(this.view, this.snapshot, this.state);
        }
    }
}
