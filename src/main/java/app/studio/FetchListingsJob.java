/*
 * Coroutine body that searches the store with the current values of two state holders and wraps
 * the outcome in a ResultHolder, so the caller gets a list or an error instead of an exception.
 * The states are read when the body runs, not when the job is built.
 */
package app.studio;


import java.util.List;

public final class FetchListingsJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final androidx.compose.runtime.MutableState $profileKey;
    public final androidx.compose.runtime.MutableState $unlistedKey;

    public FetchListingsJob(androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$profileKey = mutableState;
        this.$unlistedKey = mutableState2;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        FetchListingsJob fetchListingsJob = new FetchListingsJob(this.$profileKey, this.$unlistedKey, continuation);
        fetchListingsJob.L$0 = obj;
        return fetchListingsJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // create makes a fresh copy bound to the given continuation, and the body never suspends,
        // so it finishes within this one call.
        return ((FetchListingsJob) create((kotlinx.coroutines.CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Object result;
        try {
            result = StoreApi.searchVibes((String) this.$profileKey.getValue(), (String) this.$unlistedKey.getValue());
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        Throwable error = app.invite.ResultBox.errorOf(result);
        ResultHolder resultHolder;
        // A null error means the search returned normally, so the raw result is cast to List;
        // otherwise the list slot stays null and only the error is set.
        if (error == null) {
            resultHolder = new ResultHolder((List) result, null);
        } else {
            resultHolder = new ResultHolder(null, error);
        }
        return resultHolder;
    }
}
