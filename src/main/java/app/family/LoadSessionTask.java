package app.family;


/**
 * Coroutine body that refreshes the team for id and never suspends.
 */
public final class LoadSessionTask extends a6.i_2 implements h6.e_2 {
    public final String id;

    public LoadSessionTask(String id, Y5.d_2 continuation) {
        super(2, continuation);
        this.id = id;
    }

    @Override
    public final Y5.d_2 create(Object scope, Y5.d_2 continuation) {
        return new LoadSessionTask(this.id, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        LoadSessionTask loadSessionTask = (LoadSessionTask) create((r6.v_2) scope, (Y5.d_2) continuation);
        T5.o_2 unit = T5.o_2.a;
        loadSessionTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        Y.g0_2 mapState = FamilyUtils.sphereMapState;
        String id = this.id;
        FamilyUtils.refreshTeam(id);
        // The family is loaded only when the sphere map has no entry for id. Any existing entry
        // skips loading, so repeated runs do not load it again.
        if (!FamilyUtils.getSphereMap().containsKey(id)) {
            FamilyUtils.loadFamily(id);
        }
        return T5.o_2.a;
    }
}
