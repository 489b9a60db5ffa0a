package app.family2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.ExecutorService;

/**
 * kind picks the HTTP call. 0 is a PATCH with take=true on an event item, 1 deletes that item, and
 * 2 posts a vote with eventId as the poll id. Any other value PATCHes a person with eventId as the
 * person id and payload as the body.
 */
public final class TeamItemRequest implements Function0 {
    public final String eventId;

    public final int kind;

    public final R6.c_2 payload;

    public final String teamId;

    public TeamItemRequest(int kind, R6.c_2 payload, String teamId, String eventId) {
        this.kind = kind;
        this.teamId = teamId;
        this.eventId = eventId;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        R6.c_2 payload = this.payload;
        String eventId = this.eventId;
        String teamId = this.teamId;
        switch (kind) {
            case 0: {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                // A payload without "id" falls back to an empty string in the path.
                String path = A0.a_2.l("/api/teams/", teamId, "/events/", eventId, "/items/").append(payload.s("id", "")).toString();
                R6.c_2 body = new R6.c_2();
                body.put("take", true);
                DalnetorApi.request("PATCH", body, path);
                return unit;
            }
            case 1: {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                DalnetorApi.request("DELETE", null,
                        A0.a_2.l("/api/teams/", teamId, "/events/", eventId, "/items/").append(payload.s("id", "")).toString());
                return unit;
            }
            case 2: {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                String path = A0.a_2.j("/api/teams/", teamId, "/polls/", eventId, "/vote");
                R6.c_2 body = new R6.c_2();
                // The chosen option is the payload's "id", or an empty string when absent.
                body.put("option", payload.s("id", ""));
                DalnetorApi.request("POST", body, path);
                return unit;
            }
            default: {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                // Only this branch returns the request's result instead of Unit.
                return DalnetorApi.request("PATCH", payload, f2.c_2.j("/api/teams/", teamId, "/people/", eventId));
            }
        }
    }
}
