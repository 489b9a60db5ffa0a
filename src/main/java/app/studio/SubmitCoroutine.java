/*
 * Coroutine body that updates a listing through StoreApi.updateListing from a MessageRequest, a
 * captured version code and a Compose text state. The title and visibility come from the request,
 * and the version code is fixed at construction. The description is the text state's value at the
 * moment the body runs. The outcome, or any thrown error as a failure, is boxed by ResultBox.
 */
package app.studio;


import android.content.Context;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SubmitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState $textState;
    public final int $versionCode;
    public Object scope;
    public final MessageRequest request;

    /**
     * create passes these same three values to each fresh copy, so every run uses the request and
     * version given here.
     */
    public SubmitCoroutine(MessageRequest messageRequest, int versionCode, androidx.compose.runtime.MutableState textState, Continuation continuation) {
        super(2, continuation);
        this.request = messageRequest;
        this.$versionCode = versionCode;
        this.$textState = textState;
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        SubmitCoroutine submitCoroutine = new SubmitCoroutine(this.request, this.$versionCode, this.$textState, continuation);
        submitCoroutine.scope = scopeArg;
        return submitCoroutine;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        return ((SubmitCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the request is read.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object outcome;
        try {
            Context context = StoreApi.appContext;
            MessageRequest ini = this.request;
            String title = ini.getTitle();
            String visibility = ini.getVisibility();
            // Unlike the report text in SaveSettingCoroutine, this value is sent as it is, without
            // trimming, and an empty text is not turned into null.
            String description = (String) this.$textState.getValue();
            int versionCode = this.$versionCode;
            // The request's title is the vibe id (as in the privacy check); the version code is the
            // accepted copy and the description the new title.
            outcome = StoreApi.updateListing(title, visibility, versionCode, description);
        } catch (Throwable error) {
            outcome = kotlin.ResultKt.createFailure(error);
        }
        return app.invite.ResultBox.box(outcome);
    }
}
