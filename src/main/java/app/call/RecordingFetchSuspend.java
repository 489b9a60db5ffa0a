/*
 * Coroutine body that fetches the bytes of one recording of a call through
 * LiraManager.downloadBytes, using a path built from the call id and the recording index. create
 * copies callId and index into a new instance and stores the scope; invoke runs that instance's
 * body immediately with Unit.
 */
package app.call;

import app.lira.LiraManager;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

/** Downloads one recording of a call; null on failure. */
public final class RecordingFetchSuspend extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final String callId;
    public final int index;

    public RecordingFetchSuspend(String callId, int index, Continuation completion) {
        super(2, completion);
        this.callId = callId;
        this.index = index;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        RecordingFetchSuspend lambda = new RecordingFetchSuspend(this.callId, this.index, completion);
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RecordingFetchSuspend)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object result;
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        CoroutineScope coroutineScope = (CoroutineScope)this.scope;
        try {
            // For callId "abc" and index 2 the path is /api/lira/calls/abc/recording/2; the index
            // is inserted as a decimal number with no range check.
            result = LiraManager.downloadBytes("/api/lira/calls/" + this.callId + "/recording/" + this.index);
        }
        catch(Throwable throwable) {
            result = kotlin.ResultKt.createFailure(throwable);
        }
        // Unlike CallSummarySuspend, nothing is boxed here: a thrown error becomes a plain null
        // and the exception itself is dropped.
        return result instanceof kotlin.Result.Failure ? null : result;
    }
}
