package app.onboarding;

import C0.B_2;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import android.graphics.Bitmap;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import y.B1;
import y.T0_2;

/**
 * Builds one AvatarPanGestureHandler per pointer-input invocation, bound to the same states,
 * bitmap and size, and passes it, wrapped in B1, to T0_2.d.
 */
public final class AvatarGestureModifier implements PointerInputEventHandler {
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

    @Override public Object invoke(B_2 scope, Continuation continuation) {
        AvatarPanGestureHandler handler = new AvatarPanGestureHandler(
                zoomState, offsetState, bitmap, size);
        Object detectTransformGestures = T0_2.d(scope,
                new B1(handler, null),
                continuation);
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Object invokeSuspend = Unit.INSTANCE;
        // If T0_2.d returns the suspension marker, it is returned as is so the caller suspends;
        // any other result is replaced by Unit.
        if (detectTransformGestures != coroutineSingletons) {
            detectTransformGestures = invokeSuspend;
        }
        if (detectTransformGestures == coroutineSingletons) {
            return detectTransformGestures;
        }
        return invokeSuspend;
    }
}
