/*
 * Runs as a team button action in one of two modes. Mode 0 removes the team id from a set held in
 * Compose state and hands a TeamRequest to DalnetorApi.executeAsync. Mode 1 posts a new fact to
 * the team's facts endpoint. The constructor used fixes the mode, and state must hold a Set in
 * mode 0 and a Boolean in mode 1, or the cast in invoke fails.
 */
package app.family;

import app.family2.DalnetorApi;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class FactsUpdateAction implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Set only by the constructors, to 0 or 1.
     */
    public final int mode;
    public final androidx.compose.runtime.MutableState state;
    public final String teamId;
    public final String text;

    /**
     * The (teamId, state, text) argument order selects mode 0. It differs from the constructor
     * below only in that order.
     */
    public FactsUpdateAction(String teamId, androidx.compose.runtime.MutableState state, String text) {
        this.mode = 0;
        this.teamId = teamId;
        this.state = state;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState state = this.state;
        String text = this.text;
        String teamId = this.teamId;
        switch (this.mode) {
            case 0:
                // Mode 0 replaces the set in state with kotlin.collections.SetsKt.minus applied to it and teamId before
                // the send starts, so the state changes even if the send fails.
                state.setValue(kotlin.collections.SetsKt.minus((Set) state.getValue(), teamId));
                DalnetorApi.executeAsync(new TeamRequest(text, teamId, 2), new MessageClickListener(3));
                return unit;
            default:
                ExecutorService backgroundExecutor = DalnetorApi.backgroundExecutor;
                // Example: teamId "t1" with state true posts {"text": text, "visible": "adults"}
                // to "/api/teams/t1/facts".
                String path = "/api/teams/" + teamId + "/facts";
                java.util.HashMap<String, Object> bodyJson = new java.util.HashMap<>();
                bodyJson.put("text", text);
                // true maps to "adults" and false to "all"; a null value would throw when unboxed.
                bodyJson.put("visible", ((Boolean) state.getValue()).booleanValue() ? "adults" : "all");
                DalnetorApi.request("POST", new org.json.JSONObject(bodyJson), path);
                return unit;
        }
    }

    /**
     * The (teamId, text, state) argument order selects mode 1, the facts post.
     */
    public FactsUpdateAction(String teamId, String text, androidx.compose.runtime.MutableState state) {
        this.mode = 1;
        this.teamId = teamId;
        this.text = text;
        this.state = state;
    }
}
