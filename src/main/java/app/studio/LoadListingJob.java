/*
 * Coroutine body that runs a privacy check for one key through the store API and returns the
 * outcome boxed by ResultBox.
 */
package app.studio;


public final class LoadListingJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final String $key;

    public LoadListingJob(String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$key = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        LoadListingJob loadListingJob = new LoadListingJob(this.$key, continuation);
        loadListingJob.L$0 = obj;
        return loadListingJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // A fresh instance is created for each invocation through create, and because the body
        // never suspends, the boxed value is returned directly.
        return ((LoadListingJob) create((kotlinx.coroutines.CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Object result;
        try {
            result = StoreApi.requestPrivacyCheck(this.$key, null, false);
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        return app.invite.ResultBox.box(result);
    }
}
