/*
 * Coroutine body that asks TeamRepository.fetchTeam to fetch the team held in store, by its id. It
 * hands over a LambdaAction built with variant 9, the values map and that team. invokeSuspend
 * makes no suspending call, so it finishes in one step and returns Unit.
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
import app.connect.Team;
import app.connect.TeamRepository;
import app.family.ui.LambdaAction;

import java.util.Map;

public final class ConsentSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Team store;
   public final Map values;

   public ConsentSaveCoroutine(Team store, Map values, Continuation completion) {
      super(2, completion);
      this.store = store;
      this.values = values;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Builds a new instance for each launch, carrying the same store and values and bound to the
      // given continuation; the scope argument is not kept.
      return new ConsentSaveCoroutine(this.store, this.values, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ConsentSaveCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows the failure if the coroutine was resumed with one, so fetchTeam is not called in
      // that case.
      ResultKt.throwOnFailure(result);
      MutableState teams = TeamRepository.teams;
      Team team = this.store;
      String id = team.getId();
      TeamRepository.INSTANCE.fetchTeam(new LambdaAction(9, this.values, team), id);
      return Unit.INSTANCE;
   }
}
