package app.family2;

import android.content.Context;

/**
 * Removes one team token from FamilyPrefs, using the context captured at creation.
 */
public final class CacheResetJob extends a6.i_2 implements h6.e_2 {
    public final Context $context;
    public final String $token;

    public CacheResetJob(Context context, String str, Y5.d_2 eVar) {
        super(2, eVar);
        this.$context = context;
        this.$token = str;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 eVar) {
        return new CacheResetJob(this.$context, this.$token, eVar);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CacheResetJob cacheResetJob = (CacheResetJob) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 hVar = T5.o_2.a;
        cacheResetJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 aVar = Z5.a_2.COROUTINE_SUSPENDED;
        // Runs first, so a throw leaves the prefs untouched.
        kotlin.ResultKt.throwOnFailure(obj);
        Y.g0_2 state = FamilyPrefs.state;
        // Keep init ahead of removeTeam, because the job does no other setup before removing.
        FamilyPrefs.init(this.$context);
        FamilyPrefs.removeTeam(this.$token);
        return T5.o_2.a;
    }
}
