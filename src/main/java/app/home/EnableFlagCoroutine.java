package app.home;

import app.ui.WebUiUtils;

/**
 * Sets enabledState to TRUE on its first resume and returns unit without ever suspending.
 */
public final class EnableFlagCoroutine extends a6.i_2 implements h6.e_2 {
   public final Y.Y_2 enabledState;

   public EnableFlagCoroutine(Y.Y_2 enabledState, Y5.d_2 completion) {
      super(2, completion);
      this.enabledState = enabledState;
   }

   @Override
   public final Y5.d_2 create(Object value, Y5.d_2 completion) {
      // Only the state holder is carried over, so every run writes to the same holder.
      return new EnableFlagCoroutine(this.enabledState, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((EnableFlagCoroutine)this.create((r6.v_2)scope, (Y5.d_2)completion)).invokeSuspend(T5.o_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
      WebUiUtils.throwFailure(result);
      Y.Y_2 state = this.enabledState;
      float spacing = HomeDimens.spacing;
      state.setValue(Boolean.TRUE);
      return T5.o_2.a;
   }
}
