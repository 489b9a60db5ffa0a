/*
 * Holds an activity and a kind and exposes one of nine activity tasks as a Function0, whose invoke
 * returns that task's result. Both fields are final, so each instance stays tied to one task for
 * its lifetime.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class NativeCallActivityCallable implements Function0 {
    public final int kind;
    public final NativeCallActivity activity;

    public NativeCallActivityCallable(NativeCallActivity nativeCallActivity, int i) {
        this.kind = i;
        this.activity = nativeCallActivity;
    }

    @Override // Function0
    public final Object invoke() {
        // Kinds 0 to 7 map in order to the first through eighth task. Kind 8, and every value
        // outside the range including negatives, runs the ninth task.
        switch (this.kind) {
            case 0:
                return NativeCallActivity.invokeFirstTask(this.activity);
            case 1:
                return NativeCallActivity.invokeSecondTask(this.activity);
            case 2:
                return NativeCallActivity.invokeThirdTask(this.activity);
            case 3:
                return NativeCallActivity.invokeFourthTask(this.activity);
            case 4:
                return NativeCallActivity.invokeFifthTask(this.activity);
            case 5:
                return NativeCallActivity.invokeSixthTask(this.activity);
            case 6:
                return NativeCallActivity.invokeSeventhTask(this.activity);
            case 7:
                return NativeCallActivity.invokeEighthTask(this.activity);
            default:
                return NativeCallActivity.invokeNinthTask(this.activity);
        }
    }
}
