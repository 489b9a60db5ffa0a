/*
 * Coroutine body that calls TeamRepository.reload when DalnetorSession reports a signed-in user,
 * and does nothing otherwise. It never suspends and returns Unit. create always builds a new
 * instance with arity 2, and invoke runs that instance at once.
 */
package app.home;

import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.connect.TeamRepository;
import app.invite.DalnetorSession;

public final class ScreenStartCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public ScreenStartCoroutine(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ScreenStartCoroutine(2, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ScreenStartCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      MutableState accessToken = DalnetorSession.accessToken;
      // The sign-in check runs on every launch, so a launch before sign-in skips the reload and
      // the teams stay as they were until another launch.
      if (DalnetorSession.isLoggedIn()) {
         TeamRepository.reload();
      }

      return Unit.INSTANCE;
   }
}
