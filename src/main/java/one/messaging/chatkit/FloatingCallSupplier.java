/*
 * Function0 pairing a ValueHandler with a SozvFloatingCall and returning the result of the
 * stage-change, drag, snap, release or call-ended handler chosen by kind. Both references are
 * always passed window first and call second, whichever constructor built the instance.
 */
package one.messaging.chatkit;

public final class FloatingCallSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ValueHandler window;
    public final SozvFloatingCall call;

    public FloatingCallSupplier(ValueHandler window, SozvFloatingCall call, int kind) {
        this.kind = kind;
        this.window = window;
        this.call = call;
    }

    /**
     * Takes the two references in the opposite order from the first constructor, but stores them
     * in the same roles, so run behaves the same.
     */
    public FloatingCallSupplier(SozvFloatingCall call, ValueHandler window, int kind) {
        this.kind = kind;
        this.call = call;
        this.window = window;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SozvFloatingCall.handleStageChange(this.window, this.call);
            case 1:
                return SozvFloatingCall.handleDrag(this.window, this.call);
            case 2: {
                SozvFloatingCall call = this.call;
                return SozvFloatingCall.handleSnap(this.window, call);
            }
            case 3: {
                SozvFloatingCall call = this.call;
                return SozvFloatingCall.handleRelease(this.window, call);
            }
            // Kind 4 and any other unmatched value go to handleCallEnded.
            default:
                return SozvFloatingCall.handleCallEnded(this.window, this.call);
        }
    }
}
