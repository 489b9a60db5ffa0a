package app.home;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import app.call.ActionLambda;
import app.family.ui.ActionRunner;
import app.family.ui.DispatchAction;
import app.family.ui.MultiActionLambda;

public final class PointerInputHandler implements PointerInputEventHandler {
   public final Object key;
   public final Y.Y_2 state;
   public final Y.c0_2 scrollState;
   public final Y.Y_2 offset;
   public final Y.Y_2 visible;
   public final Y.Y_2 pressed;
   public final f1.c_2 pointerCallback;
   public final h6.c_2 onGesture;

   public PointerInputHandler(Object key, Y.Y_2 state, Y.c0_2 scrollState, Y.Y_2 offset, Y.Y_2 visible, Y.Y_2 pressed, f1.c_2 pointerCallback, h6.c_2 onGesture) {
      this.key = key;
      this.state = state;
      this.scrollState = scrollState;
      this.offset = offset;
      this.visible = visible;
      this.pressed = pressed;
      this.pointerCallback = pointerCallback;
      this.onGesture = onGesture;
   }

   /**
    * Every invocation builds fresh callbacks bound to the same state holders. They are passed to
    * y.E_2 in the order start, drag, end, cancel.
    */
   @Override
   public final Object invoke(C0.B_2 scope, Y5.d_2 continuation) {
      ActionLambda onDragStart = new ActionLambda(this.key, this.state, this.scrollState, 7);
      ActionRunner onDragEnd = new ActionRunner(this.key, this.offset, this.visible, this.state, this.scrollState, this.pressed);
      DispatchAction onDragCancel = new DispatchAction(24, this.state, this.scrollState);
      MultiActionLambda onDrag = new MultiActionLambda(this.key, this.pointerCallback, this.scrollState, this.visible, this.onGesture);
      float threshold = y.I_2.a;
      Object result = y.T0_2.d(scope, new y.E_2(onDragStart, onDrag, onDragEnd, onDragCancel, null), continuation);
      Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
      T5.o_2 unit = T5.o_2.a;
      // Any completed result collapses to unit. Only the suspension marker is returned as is, so
      // the caller suspends instead of finishing.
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
