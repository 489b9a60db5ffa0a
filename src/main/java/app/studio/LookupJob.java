/*
 * Coroutine body, built anew for each call through create, whose only work is one createRemix call
 * on the shared ApiClient instance for the stored key.
 */
package app.studio;


import app.family.ui.ApiClient;

/**
 * Runs a remix on ApiClient for the key and returns the outcome as a value.
 */
public final class LookupJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final String $key;

    public LookupJob(String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$key = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        LookupJob lookupJob = new LookupJob(this.$key, continuation);
        lookupJob.L$0 = obj;
        return lookupJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Runs the body on a fresh copy made by create; nothing suspends, so the boxed result
        // comes back from this call.
        return ((LookupJob) create((kotlinx.coroutines.CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Object objRemix;
        try {
            objRemix = ApiClient.INSTANCE.createRemix(this.$key);
        } catch (Throwable th) {
            objRemix = kotlin.ResultKt.createFailure(th);
        }
        return app.invite.ResultBox.box(objRemix);
    }
}
