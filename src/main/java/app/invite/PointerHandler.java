package app.invite;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;

/**
 * Attaches a vertical drag detector to the pointer scope. When disabled, it installs nothing and
 * finishes at once.
 */
public final class PointerHandler implements PointerInputEventHandler {
    public final boolean enabled;
    public final Function0 onRelease;
    public final androidx.compose.runtime.MutableFloatState offset;

    public PointerHandler(boolean enabled, Function0 onRelease, androidx.compose.runtime.MutableFloatState offset) {
        this.enabled = enabled;
        this.onRelease = onRelease;
        this.offset = offset;
    }

    @Override
    public final Object invoke(C0.B_2 scope, Continuation continuation) {
        boolean enabled = this.enabled;
        Unit unit = Unit.INSTANCE;
        if (enabled) {
            androidx.compose.runtime.MutableFloatState offset;
            ScrollCheck releaseCheck = new ScrollCheck(this.onRelease, offset = this.offset, 0);
            // The start, drag and release handlers all share one offset state. Each sees the
            // others' changes.
            CapturingLambda dragHandler = new CapturingLambda(2, offset);
            IndexedLambda startHandler = new IndexedLambda(1, offset);
            float threshold = y.I_2.a;
            y.d_2 orientation = y.d_2.p;
            Object result = y.T0_2.d(scope, new y.D_2(orientation, startHandler, releaseCheck, dragHandler, null), continuation);
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            // The suspension marker is returned as is so the coroutine can resume later. Any other
            // result collapses to Unit.
            if (result != suspended) {
                result = unit;
            }
            if (result == suspended) {
                return result;
            }
        }
        return unit;
    }
}
