package app.home;

import app.connect.TeamRepository;
import app.invite.AuthSession;
import app.ui.WebUiUtils;

public final class ScreenStartCoroutine extends a6.i_2 implements h6.e_2 {
   public ScreenStartCoroutine(int arity, Y5.d_2 completion) {
      super(arity, completion);
   }

   @Override
   public final Y5.d_2 create(Object value, Y5.d_2 completion) {
      // The arity is fixed at 2 here, whatever the constructor was given.
      return new ScreenStartCoroutine(2, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ScreenStartCoroutine)this.create((r6.v_2)scope, (Y5.d_2)completion)).invokeSuspend(T5.o_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Never suspends. Teams reload only for a signed-in session; otherwise the body does
      // nothing.
      Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
      WebUiUtils.throwFailure(result);
      Y.g0_2 accessToken = AuthSession.accessToken;
      if (AuthSession.isLoggedIn()) {
         TeamRepository.reload();
      }

      return T5.o_2.a;
   }
}
