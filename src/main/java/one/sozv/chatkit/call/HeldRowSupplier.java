/*
 * Zero-argument action bound to one held-call row that runs one of two static row methods on
 * demand.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

/** Runs the {@link NativeHeldCallRowView} action picked by {@code kind}. */
public final class HeldRowSupplier implements Function0 {
    public final int kind;
    public final NativeHeldCallRowView view;

    public HeldRowSupplier(NativeHeldCallRowView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override public Object invoke() {
        switch (kind) {
            case 0: return NativeHeldCallRowView.invokeOnSwitch(view);
            // Every kind other than 0 selects invokeOnMerge.
            default: return NativeHeldCallRowView.invokeOnMerge(view);
        }
    }
}
