package app.invite;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;

/**
 * Attaches a vertical drag detector to the pointer scope. When disabled, it installs nothing and
 * finishes at once.
 */
public final class PointerHandler implements Function2<androidx.compose.ui.input.pointer.PointerInputScope, Continuation, Object> {
    public final boolean enabled;
    public final Function0 onRelease;
    public final androidx.compose.runtime.MutableFloatState offset;

    public PointerHandler(boolean enabled, Function0 onRelease, androidx.compose.runtime.MutableFloatState offset) {
        this.enabled = enabled;
        this.onRelease = onRelease;
        this.offset = offset;
    }

    @Override
    public final Object invoke(androidx.compose.ui.input.pointer.PointerInputScope scope, Continuation continuation) {
        boolean enabled = this.enabled;
        Unit unit = Unit.INSTANCE;
        if (enabled) {
            androidx.compose.runtime.MutableFloatState offset;
            ScrollCheck releaseCheck = new ScrollCheck(this.onRelease, offset = this.offset, 0);
            // The start, drag and release handlers all share one offset state. Each sees the
            // others' changes.
            CapturingLambda dragHandler = new CapturingLambda(2, offset);
            IndexedLambda startHandler = new IndexedLambda(1, offset);
            Object result = androidx.compose.foundation.gestures.DragGestureDetectorKt.detectVerticalDragGestures(scope, startHandler, releaseCheck, () -> unit, dragHandler, continuation);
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
