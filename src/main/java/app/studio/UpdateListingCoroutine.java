/*
 * Coroutine body that sends a PUT to the listing path built from the captured listing id. The JSON
 * body holds the visibility and the remix flag, and StoreApi.parseListing parses the response. It
 * runs inline and returns the parsed listing or, on any error, a failure, both boxed by ResultBox.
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

public final class UpdateListingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $listingId;
    public final boolean $remix;
    public final String $visibility;
    public Object scope;

    public UpdateListingCoroutine(String listingId, String visibility, boolean remix, Continuation continuation) {
        super(2, continuation);
        this.$listingId = listingId;
        this.$visibility = visibility;
        this.$remix = remix;
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        UpdateListingCoroutine updateListing = new UpdateListingCoroutine(this.$listingId, this.$visibility, this.$remix, continuation);
        updateListing.scope = scopeArg;
        return updateListing;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        return ((UpdateListingCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object outcome;
        try {
            Context context = StoreApi.appContext;
            // The id goes through StoreApi.encodePath before being appended after the fixed
            // listings/ prefix.
            String path = "listings/".concat(StoreApi.encodePath(this.$listingId));
            org.json.JSONObject body;
            body = new org.json.JSONObject();
            body.put("visibility", this.$visibility);
            // With visibility public and remix true the body is
            // {"visibility":"public","remix":true}. A null visibility leaves that key out, because
            // org.json drops a key put with null.
            body.put("remix", this.$remix);
            outcome = StoreApi.parseListing(StoreApi.request("PUT", body, path));
        } catch (Throwable error) {
            outcome = kotlin.ResultKt.createFailure(error);
        }
        return app.invite.ResultBox.box(outcome);
    }
}
