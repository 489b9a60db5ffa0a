package app.home;

import app.connect.Team;
import app.connect.TeamRepository;
import app.family.ui.LambdaAction;
import app.ui.WebUiUtils;

import java.util.Map;

public final class ConsentSaveCoroutine extends a6.i_2 implements h6.e_2 {
   public final Team store;
   public final Map values;

   /**
    * store must be non-null, since its id is read when the body runs.
    */
   public ConsentSaveCoroutine(Team store, Map values, Y5.d_2 completion) {
      super(2, completion);
      this.store = store;
      this.values = values;
   }

   @Override
   public final Y5.d_2 create(Object value, Y5.d_2 completion) {
      // The same Map instance is passed on; nothing here copies it.
      return new ConsentSaveCoroutine(this.store, this.values, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ConsentSaveCoroutine)this.create((r6.v_2)scope, (Y5.d_2)completion)).invokeSuspend(T5.o_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
      WebUiUtils.throwFailure(result);
      Y.g0_2 teams = TeamRepository.teams;
      Team team = this.store;
      String id = team.id;
      // Fetches the team by the stored id. The values map and the original team go to LambdaAction
      // variant 9 to handle the result.
      TeamRepository.fetchTeam(new LambdaAction(9, this.values, team), id);
      return T5.o_2.a;
   }
}
