/*
 * Coroutine body that asks the store for name suggestions from the sheet's title and the typed
 * name, returning the outcome boxed by ResultBox instead of throwing.
 */
package app.studio;


public final class FetchProfileJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final MessageRequest $sheet;
    public final androidx.compose.runtime.MutableState $name$delegate;

    public FetchProfileJob(MessageRequest messageRequest, androidx.compose.runtime.MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$sheet = messageRequest;
        this.$name$delegate = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        FetchProfileJob fetchProfileJob = new FetchProfileJob(this.$sheet, this.$name$delegate, continuation);
        fetchProfileJob.L$0 = obj;
        return fetchProfileJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((FetchProfileJob) create((kotlinx.coroutines.CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Object result;
        try {
            // The name is trimmed before the call, so a value of only spaces goes out as an empty
            // string; both values are read at run time, not when the job is built.
            result = StoreApi.suggestNames(this.$sheet.getTitle(), kotlin.text.StringsKt.trim((CharSequence) (String) this.$name$delegate.getValue()).toString());
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        return app.invite.ResultBox.box(result);
    }
}
