/*
 * Runs one of two team actions, chosen by mode. Mode 0 calls FamilyUtils.runRequest for a POST to
 * "/bridge/preview" with the text under "sphere". Any other mode posts a note to the team's retro
 * notes endpoint through DalnetorApi.request. In mode 0 the two states are not read but are handed
 * to a MapData callback. In the other mode they supply the note's column and anonymous flag.
 */
package app.family;

import app.family2.DalnetorApi;
import org.json.JSONObject;
import java.util.concurrent.ExecutorService;

public final class RetroNoteAction implements kotlin.jvm.functions.Function0<Object> {
    public final androidx.compose.runtime.MutableState column;
    public final androidx.compose.runtime.MutableState anonymous;
    public final int mode;
    public final String teamId;
    public final String text;

    public RetroNoteAction(String teamId, String text, androidx.compose.runtime.MutableState column, androidx.compose.runtime.MutableState anonymous, int mode) {
        this.mode = mode;
        this.teamId = teamId;
        this.text = text;
        this.column = column;
        this.anonymous = anonymous;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState anonymous = this.anonymous;
        androidx.compose.runtime.MutableState column = this.column;
        String text = this.text;
        String teamId = this.teamId;
        switch (this.mode) {
            case 0:
                // The body has a single entry, so text "x" gives {"sphere":"x"}. An empty String
                // array is passed as the fourth argument to runRequest.
                JSONObject bodyJson = new JSONObject(java.util.Collections.singletonMap("sphere", text));
                FamilyUtils.runRequest(teamId, "POST", "/bridge/preview", bodyJson, new String[0], new MapData(column, anonymous, 0));
                return unit;
            default:
                ExecutorService backgroundExecutor = DalnetorApi.backgroundExecutor;
                // Example: teamId "t1" gives the path "/api/teams/t1/retro/notes".
                String path = "/api/teams/" + teamId + "/retro/notes";
                java.util.HashMap<String, Object> bodyJson2 = new java.util.HashMap<>();
                // column must hold a String and anonymous a non-null Boolean; otherwise the cast
                // or the unboxing throws before any request is made.
                bodyJson2.put("column", (String) column.getValue());
                bodyJson2.put("text", text);
                bodyJson2.put("anonymous", ((Boolean) anonymous.getValue()).booleanValue());
                DalnetorApi.request("POST", new JSONObject(bodyJson2), path);
                return unit;
        }
    }
}
