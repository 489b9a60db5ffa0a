/*
 * Coroutine body that sets the captured enabledState to true when it runs, then returns Unit
 * without suspending. create copies the captured state into a new instance for each launch, and
 * invoke builds that instance and runs it at once with Unit as its first result. The write goes
 * through snapshot state, so Compose readers of the flag recompose.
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

public final class EnableFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MutableState enabledState;

   public EnableFlagCoroutine(MutableState enabledState, Continuation completion) {
      super(2, completion);
      this.enabledState = enabledState;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new EnableFlagCoroutine(this.enabledState, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((EnableFlagCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      MutableState state = this.enabledState;
      state.setValue(Boolean.TRUE);
      return Unit.INSTANCE;
   }
}
