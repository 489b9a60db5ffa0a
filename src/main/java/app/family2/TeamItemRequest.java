/*
 * Sends one team-scoped change through the shared request helper, choosing the method, body and
 * path by kind. Kinds 0 and 1 take or delete an event item, and kind 2 votes in a poll; all three
 * read the id from the payload and return Unit. Any other kind PATCHes the whole payload to a
 * person path and returns the helper's result. send does the work, and invoke only wraps it.
 */
package app.family2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.ExecutorService;

public final class TeamItemRequest implements Function0 {
    public final String eventId;

    public final int kind;

    public final org.json.JSONObject payload;

    public final String teamId;

    public TeamItemRequest(int kind, org.json.JSONObject payload, String teamId, String eventId) {
        this.kind = kind;
        this.teamId = teamId;
        this.eventId = eventId;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        // org.json's put declares the checked JSONException; it leaves invoke as an unchecked one.
        try {
            return send();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object send() throws org.json.JSONException {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        // For kinds 0 to 2 the payload must be non-null, because its id is read with optString.
        org.json.JSONObject payload = this.payload;
        String eventId = this.eventId;
        String teamId = this.teamId;
        switch (kind) {
            case 0: {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                // optString falls back to an empty id when the key is absent. For example, team
                // t1, event e2 and id i3 give /api/teams/t1/events/e2/items/i3.
                String path = "/api/teams/" + teamId + "/events/" + eventId + "/items/" + payload.optString("id", "");
                org.json.JSONObject body = new org.json.JSONObject();
                // The body's only field is take, set to true.
                body.put("take", true);
                DalnetorApi.request("PATCH", body, path);
                return unit;
            }
            case 1: {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                // The DELETE request is sent with no body.
                DalnetorApi.request("DELETE", null,
                        "/api/teams/" + teamId + "/events/" + eventId + "/items/" + payload.optString("id", ""));
                return unit;
            }
            case 2: {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                // Here eventId serves as the poll id in the path, and the payload id is sent as
                // the chosen option.
                String path = "/api/teams/" + teamId + "/polls/" + eventId + "/vote";
                org.json.JSONObject body = new org.json.JSONObject();
                body.put("option", payload.optString("id", ""));
                DalnetorApi.request("POST", body, path);
                return unit;
            }
            default: {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                // eventId fills the person segment of the path, and the payload is sent unchanged
                // as the body.
                return DalnetorApi.request("PATCH", payload, "/api/teams/" + teamId + "/people/" + eventId);
            }
        }
    }
}
