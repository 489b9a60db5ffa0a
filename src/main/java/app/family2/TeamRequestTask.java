/*
 * Sends one team request chosen by $type, using $vibeId in the path and fields from $body. Type 0
 * posts the whole body to the team's bridge path and returns the result of request. Type 1 deletes
 * the fact whose id is the body's "id" field. Any other type posts that id as note_id to the retro
 * experiment path. Types other than 0 return Unit.
 */
package app.family2;

import java.util.concurrent.ExecutorService;

public final class TeamRequestTask implements kotlin.jvm.functions.Function0<Object> {
    public final int $type;
    public final String $vibeId;
    public final org.json.JSONObject $body;

    public TeamRequestTask(org.json.JSONObject oVar, String str, int i7) {
        this.$type = i7;
        this.$vibeId = str;
        this.$body = oVar;
    }

    @Override
    public final Object invoke() {
        int i7 = this.$type;
        if (i7 != 0) {
            if (i7 != 1) {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                String str = "/api/teams/" + this.$vibeId + "/retro/experiment";
                // optString with a non-null default never returns null, which Map.of requires of
                // its values; a missing id becomes an empty string instead of an error.
                org.json.JSONObject oVar = new org.json.JSONObject(java.util.Map.of("note_id", this.$body.optString("id", "")));
                DalnetorApi.request("POST", oVar, str);
            } else {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                // Example: vibeId "t1" and body id "f4" give a DELETE of /api/teams/t1/facts/f4,
                // sent with no body.
                DalnetorApi.request("DELETE", null, "/api/teams/" + this.$vibeId + "/facts/" + this.$body.optString("id", ""));
            }
        } else {
            ExecutorService executor = DalnetorApi.backgroundExecutor;
            return DalnetorApi.request("POST", this.$body, "/api/teams/" + this.$vibeId + "/bridge");
        }
        return kotlin.Unit.INSTANCE;
    }
}
