package app.family2;

import app.text.FieldStringAppender;
import java.util.concurrent.ExecutorService;

public final class TeamRequestTask implements h6.a_2 {
    public final int $type;
    public final String $vibeId;
    public final R6.c_2 $body;

    /**
     * The constructor takes body, id and then type, which is not the field order.
     */
    public TeamRequestTask(R6.c_2 oVar, String str, int i7) {
        this.$type = i7;
        this.$vibeId = str;
        this.$body = oVar;
    }

    @Override
    public final Object invoke() {
        // Type 0 posts the body to the bridge path, type 1 deletes a fact, and any other type
        // posts a retro experiment.
        int i7 = this.$type;
        if (i7 != 0) {
            if (i7 != 1) {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                String str = FieldStringAppender.concat3("/api/teams/", this.$vibeId, "/retro/experiment");
                R6.c_2 oVar = new R6.c_2();
                oVar.put("note_id", this.$body.s("id", ""));
                DalnetorApi.request("POST", oVar, str);
            } else {
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                DalnetorApi.request("DELETE", null, FieldStringAppender.builder("/api/teams/", this.$vibeId, "/facts/").append(this.$body.s("id", "")).toString());
            }
        } else {
            ExecutorService executor = DalnetorApi.backgroundExecutor;
            // This is the only branch that returns the request's result instead of the unit value.
            // A null id becomes "/api/teams/null/bridge" through Java concatenation.
            return DalnetorApi.request("POST", this.$body, "/api/teams/" + this.$vibeId + "/bridge");
        }
        return T5.o_2.a;
    }
}
