/*
 * A coroutine body that removes one stored team entry. It initialises FamilyPrefs with the held
 * Context and then removes the entry keyed by the held token string. create makes a fresh copy
 * bound to a continuation, and invoke builds that copy and runs invokeSuspend with Unit straight
 * away. The work therefore happens on the calling thread, with no suspension point.
 */
package app.family2;

import android.content.Context;

public final class CacheResetJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context $context;
    public final String $token;

    public CacheResetJob(Context context, String str, kotlin.coroutines.Continuation eVar) {
        super(2, eVar);
        this.$context = context;
        this.$token = str;
    }

    /** Built without a continuation, as a LaunchedEffect block (run through its invoke). */
    public CacheResetJob(Context context, String str) {
        this(context, str, null);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation eVar) {
        // The copy shares the same Context and token objects, so creating it does no other work.
        return new CacheResetJob(this.$context, this.$token, eVar);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CacheResetJob cacheResetJob = (CacheResetJob) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit hVar = kotlin.Unit.INSTANCE;
        cacheResetJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons aVar = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the body is resumed with a failed result, throwOnFailure rethrows that exception
        // before any preference is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        // Calling init here means removeTeam never depends on FamilyPrefs having been set up
        // earlier by someone else.
        FamilyPrefs.init(this.$context);
        FamilyPrefs.removeTeam(this.$token);
        return kotlin.Unit.INSTANCE;
    }
}
