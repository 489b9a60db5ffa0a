package app.family2;

import app.family.ui.ApiCall;
import app.family.ui.ResultHandler;
import java.util.concurrent.ExecutorService;

/**
 * Queues one call keyed by $id and passes the name and value holders to ResultHandler.
 */
public final class TeamNoteJob extends a6.i_2 implements h6.e_2 {
    public final String $id;
    public final Y.Y_2 $name$delegate;
    public final Y.Y_2 $value$delegate;

    public TeamNoteJob(String str, Y.Y_2 mutableState, Y.Y_2 mutableState2, Y5.d_2 eVar) {
        super(2, eVar);
        this.$id = str;
        this.$name$delegate = mutableState;
        this.$value$delegate = mutableState2;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 eVar) {
        TeamNoteJob teamNoteJob = new TeamNoteJob(this.$id, this.$name$delegate, this.$value$delegate, eVar);
        return teamNoteJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TeamNoteJob teamNoteJob = (TeamNoteJob) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 hVar = T5.o_2.a;
        teamNoteJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 aVar = Z5.a_2.COROUTINE_SUSPENDED;
        // Runs before queuing, so a throw sends nothing.
        kotlin.ResultKt.throwOnFailure(obj);
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        // There is no suspension point, so the job finishes as soon as executeAsync returns. Only
        // the two numeric arguments set it apart from the other jobs.
        DalnetorApi.executeAsync(new ApiCall(this.$id, 15), new ResultHandler(this.$name$delegate, this.$value$delegate, 12));
        return T5.o_2.a;
    }
}
