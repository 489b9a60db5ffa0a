/*
 * Sends one team request chosen by $type, building a path from the held ids and a small JSON body
 * from the value. invoke delegates to send and rethrows any JSONException as an
 * IllegalStateException. Type 0 posts a poll option text, 1 posts a decline note, 2 creates a task
 * with an optional assignee, 3 patches a member title and 4 patches a member role. Any other type
 * sets or clears a task's assignee. Every branch discards the result of its call and returns Unit.
 */
package app.family2;

import app.connect.TeamRepository;
import java.util.concurrent.ExecutorService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.json.JSONObject;

public final class TeamItemActionTask implements Function0 {
    public final int $type;
    public final String $teamId;
    public final String $id;
    public final String $value;

    public TeamItemActionTask(int i7, String str, String str2, String str3) {
        this.$type = i7;
        this.$teamId = str;
        this.$id = str2;
        this.$value = str3;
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
        // Inside the non-zero block the branches test 1, 2, 3 and then 4; type 0 is handled last,
        // after that block.
        int i7 = this.$type;
        if (i7 != 0) {
            if (i7 == 1) {
                // Types 0 and 1 go through DalnetorApi.request, and all other types go through
                // TeamRepository.buildPayload.
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                // Example: teamId "t1" and id "v9" give /api/teams/t1/vibes/v9/decline.
                String str = "/api/teams/" + this.$teamId + "/vibes/" + this.$id + "/decline";
                JSONObject oVar = new JSONObject();
                oVar.put("note", this.$value);
                DalnetorApi.request("POST", oVar, str);
                return Unit.INSTANCE;
            }
            if (i7 == 2) {
                // For type 2, $id carries the task title rather than an id.
                String str2 = "/api/teams/" + this.$teamId + "/tasks";
                JSONObject oVarE = new JSONObject().put("title", this.$id);
                String str3 = this.$value;
                // The assignee key is added only when a value is given, so a null value sends just
                // the title.
                if (str3 != null) {
                    oVarE.put("assignee", str3);
                }
                TeamRepository.buildPayload("POST", oVarE, str2);
                return Unit.INSTANCE;
            }
            if (i7 == 3) {
                // Example: teamId "t1" and id "m2" give /api/teams/t1/members/m2.
                String strConcat4 = "/api/teams/" + this.$teamId + "/members/" + this.$id;
                JSONObject oVar2 = new JSONObject();
                oVar2.put("title", this.$value);
                TeamRepository.buildPayload("PATCH", oVar2, strConcat4);
                return Unit.INSTANCE;
            }
            // Any type other than 0 to 4 reaches this branch, including negative values.
            if (i7 != 4) {
                // here the team id field carries the assignee and the id field the team
                String str4 = this.$teamId;
                String str5 = this.$value;
                JSONObject oVar3;
                // A non-null assignee is written into the body; a null one sends clear_assignee
                // set to true instead, so the body always carries one of the two keys.
                if (str4 != null) {
                    oVar3 = new JSONObject().put("assignee", str4);
                } else {
                    oVar3 = new JSONObject();
                    oVar3.put("clear_assignee", true);
                }
                // Example: id "t1" and value "k2" give /api/teams/t1/tasks/k2.
                TeamRepository.buildPayload("PATCH", oVar3, "/api/teams/" + this.$id + "/tasks/" + str5);
                return Unit.INSTANCE;
            }
            // Type 4 uses the same member path as type 3 but writes role instead of title.
            String strConcat42 = "/api/teams/" + this.$teamId + "/members/" + this.$id;
            JSONObject oVar4 = new JSONObject();
            oVar4.put("role", this.$value);
            TeamRepository.buildPayload("PATCH", oVar4, strConcat42);
            return Unit.INSTANCE;
        }
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        // Example: teamId "t1" and id "p3" give /api/teams/t1/polls/p3/options.
        String str6 = "/api/teams/" + this.$teamId + "/polls/" + this.$id + "/options";
        JSONObject oVar5 = new JSONObject();
        oVar5.put("text", this.$value);
        DalnetorApi.request("POST", oVar5, str6);
        return Unit.INSTANCE;
    }
}
