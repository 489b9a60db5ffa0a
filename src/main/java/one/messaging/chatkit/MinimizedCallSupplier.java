/*
 * Zero-argument function that returns the result of bindCall$lambda$1 for kind 0, or
 * bindCall$lambda$2 for any other kind, each called with the captured SozvMinimizedCall.
 */
package one.messaging.chatkit;

public final class MinimizedCallSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final SozvMinimizedCall call;

    public MinimizedCallSupplier(SozvMinimizedCall sozvMinimizedCall, int i) {
        this.kind = i;
        this.call = sozvMinimizedCall;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            return SozvMinimizedCall.bindCall$lambda$2(this.call);
        }
        return SozvMinimizedCall.bindCall$lambda$1(this.call);
    }
}
