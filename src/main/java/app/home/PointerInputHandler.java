/*
 * Pointer-input block that runs Compose's detectDragGestures with four callbacks built from the
 * captured states. An ActionLambda handles drag start, an ActionRunner handles drag end, a
 * DispatchAction handles cancel, and a MultiActionLambda handles each drag movement. These
 * callbacks share state, scrollState, offset, visible and pressed, so a drag updates them in the
 * order start, moves, then end or cancel. The block returns COROUTINE_SUSPENDED while detection is
 * suspended and Unit otherwise.
 */
package app.home;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.call.ActionLambda;
import app.family.ui.ActionRunner;
import app.family.ui.DispatchAction;
import app.family.ui.MultiActionLambda;

public final class PointerInputHandler implements Function2<androidx.compose.ui.input.pointer.PointerInputScope, Continuation, Object> {
   public final Object key;
   public final MutableState state;
   public final MutableFloatState scrollState;
   public final MutableState offset;
   public final MutableState visible;
   public final MutableState pressed;
   public final androidx.compose.ui.unit.Density pointerCallback;
   public final Function1 onGesture;

   public PointerInputHandler(Object key, MutableState state, MutableFloatState scrollState, MutableState offset, MutableState visible, MutableState pressed, androidx.compose.ui.unit.Density pointerCallback, Function1 onGesture) {
      this.key = key;
      this.state = state;
      this.scrollState = scrollState;
      this.offset = offset;
      this.visible = visible;
      this.pressed = pressed;
      this.pointerCallback = pointerCallback;
      this.onGesture = onGesture;
   }

   @Override
   public final Object invoke(androidx.compose.ui.input.pointer.PointerInputScope scope, Continuation continuation) {
      // The four callbacks are built anew on each call, so they always capture the states held by
      // this instance.
      ActionLambda onDragStart = new ActionLambda(this.key, this.state, this.scrollState, 7);
      ActionRunner onDragEnd = new ActionRunner(this.key, this.offset, this.visible, this.state, this.scrollState, this.pressed);
      DispatchAction onDragCancel = new DispatchAction(24, this.state, this.scrollState);
      MultiActionLambda onDrag = new MultiActionLambda(this.key, this.pointerCallback, this.scrollState, this.visible, this.onGesture);
      Object result = androidx.compose.foundation.gestures.DragGestureDetectorKt.detectDragGestures(scope, onDragStart, onDragEnd, onDragCancel, onDrag, continuation);
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Unit unit = Unit.INSTANCE;
      // Any result other than the suspension marker becomes Unit, so callers see only
      // COROUTINE_SUSPENDED or Unit; the second check just returns the marker unchanged.
      if (result != suspended) {
         result = unit;
      }

      if (result == suspended) {
         return result;
      } else {
         return unit;
      }
   }
}
