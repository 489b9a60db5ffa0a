/*
 * Pointer-input block that detects transform gestures on the avatar crop area. Each gesture step
 * goes to an AvatarPanGestureHandler built from the same two states, bitmap and size. The block
 * runs as a suspending function and maps the detector's result onto the coroutine protocol.
 */
package app.onboarding;

import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import android.graphics.Bitmap;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.gestures.TransformGestureDetectorKt;

public final class AvatarGestureModifier implements Function2<PointerInputScope, Continuation, Object> {
    public final MutableState zoomState;
    public final MutableState offsetState;
    public final Bitmap bitmap;
    public final float size;

    public AvatarGestureModifier(MutableState zoomState,
                               MutableState offsetState, Bitmap bitmap,
                               float size) {
        this.zoomState = zoomState;
        this.offsetState = offsetState;
        this.bitmap = bitmap;
        this.size = size;
    }

    @Override public Object invoke(PointerInputScope scope, Continuation continuation) {
        // A new handler is created on each invoke. It shares the two MutableState objects, so its
        // writes reach the same states.
        AvatarPanGestureHandler handler = new AvatarPanGestureHandler(
                zoomState, offsetState, bitmap, size);
        // Passing false leaves panZoomLock off, so pan, zoom and rotation can be reported together
        // in one step.
        Object detectTransformGestures = TransformGestureDetectorKt.detectTransformGestures(scope, false,
                handler,
                continuation);
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Object invokeSuspend = Unit.INSTANCE;
        // Any non-suspended result is replaced by Unit. The caller therefore gets either
        // COROUTINE_SUSPENDED, meaning it will be resumed later, or Unit.
        if (detectTransformGestures != coroutineSingletons) {
            detectTransformGestures = invokeSuspend;
        }
        if (detectTransformGestures == coroutineSingletons) {
            return detectTransformGestures;
        }
        return invokeSuspend;
    }
}
