/*
 * A deferred action: when invoked, it wraps its team id, event id and payload in a TeamItemRequest
 * and passes that request to callback, without running it. Kinds 0 and 1 map to the same request
 * kind, and every other value maps to request kind 2. A request built here therefore never reaches
 * TeamItemRequest's people PATCH branch.
 */
package app.family2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ItemActionDispatcher implements Function0 {
    public final Function1 callback;

    public final String eventId;

    public final int kind;

    public final org.json.JSONObject payload;

    public final String teamId;

    public ItemActionDispatcher(Function1 callback, String teamId, String eventId, org.json.JSONObject payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.teamId = teamId;
        this.eventId = eventId;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                TeamItemRequest request = new TeamItemRequest(0, this.payload, this.teamId, this.eventId);
                // The callback decides when, or whether, the request's invoke runs.
                this.callback.invoke(request);
                break;
            }
            case 1: {
                TeamItemRequest request = new TeamItemRequest(1, this.payload, this.teamId, this.eventId);
                this.callback.invoke(request);
                break;
            }
            default: {
                TeamItemRequest request = new TeamItemRequest(2, this.payload, this.teamId, this.eventId);
                this.callback.invoke(request);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
