package app.family;

import app.builders.JsonFactory;
import app.family2.DalnetorApi;
import app.json.JsonObject;
import app.strings.FieldStringAppender;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Two actions share this class: the constructor taking state second sets mode 0, the one taking
 * text second sets mode 1.
 */
public final class FactsUpdateAction implements h6.a_2 {
    public final int mode;
    public final Y.Y_2 state;
    public final String teamId;
    public final String text;

    public FactsUpdateAction(String teamId, Y.Y_2 state, String text) {
        this.mode = 0;
        this.teamId = teamId;
        this.state = state;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        T5.o_2 unit = T5.o_2.a;
        Y.Y_2 state = this.state;
        String text = this.text;
        String teamId = this.teamId;
        switch (this.mode) {
            case 0:
                // Mode 0 replaces the set in state with U5.G_2.d applied to it and teamId before
                // the send starts, so the state changes even if the send fails.
                state.setValue(U5.G_2.d((Set) state.getValue(), teamId));
                DalnetorApi.executeAsync(new ChatSendTask(text, teamId, 2), new MessageClickListener(3));
                return unit;
            default:
                ExecutorService backgroundExecutor = DalnetorApi.backgroundExecutor;
                String path = FieldStringAppender.concat("/api/teams/", teamId, "/facts");
                JsonObject bodyJson = JsonFactory.jsonOf("text", text);
                // state must hold a non-null Boolean here: true sends visible "adults", false
                // sends "all".
                bodyJson.put("visible", ((Boolean) state.getValue()).booleanValue() ? "adults" : "all");
                DalnetorApi.request("POST", bodyJson, path);
                return unit;
        }
    }

    public FactsUpdateAction(String teamId, String text, Y.Y_2 state) {
        this.mode = 1;
        this.teamId = teamId;
        this.text = text;
        this.state = state;
    }
}
