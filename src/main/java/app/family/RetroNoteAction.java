package app.family;

import app.builders.JsonFactory;
import app.family2.DalnetorApi;
import app.json.JsonObject;
import app.strings.FieldStringAppender;
import java.util.concurrent.ExecutorService;

/**
 * Mode 0 previews text as a sphere. Any other mode posts a retro note with text, column and
 * anonymous.
 */
public final class RetroNoteAction implements h6.a_2 {
    public final Y.Y_2 column;
    public final Y.Y_2 anonymous;
    public final int mode;
    public final String teamId;
    public final String text;

    public RetroNoteAction(String teamId, String text, Y.Y_2 column, Y.Y_2 anonymous, int mode) {
        this.mode = mode;
        this.teamId = teamId;
        this.text = text;
        this.column = column;
        this.anonymous = anonymous;
    }

    @Override
    public final Object invoke() {
        T5.o_2 unit = T5.o_2.a;
        Y.Y_2 anonymous = this.anonymous;
        Y.Y_2 column = this.column;
        String text = this.text;
        String teamId = this.teamId;
        switch (this.mode) {
            case 0:
                Y.g0_2 mapState = FamilyUtils.sphereMapState;
                JsonObject bodyJson = JsonFactory.jsonOf("sphere", text);
                // Nothing is refreshed afterwards. MapData gets the column and anonymous states to
                // handle the result.
                FamilyUtils.runRequest(teamId, "POST", "/bridge/preview", bodyJson, new String[0], new MapData(column, anonymous, 0));
                return unit;
            default:
                ExecutorService backgroundExecutor = DalnetorApi.backgroundExecutor;
                String path = FieldStringAppender.concat("/api/teams/", teamId, "/retro/notes");
                JsonObject bodyJson2 = new JsonObject();
                bodyJson2.put("column", (String) column.getValue());
                bodyJson2.put("text", text);
                // anonymous must hold a non-null Boolean or this unboxing throws. column is sent
                // as whatever String it holds.
                bodyJson2.put("anonymous", ((Boolean) anonymous.getValue()).booleanValue());
                DalnetorApi.request("POST", bodyJson2, path);
                return unit;
        }
    }
}
