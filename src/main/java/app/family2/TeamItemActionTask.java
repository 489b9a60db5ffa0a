package app.family2;

import app.connect.TeamRepository;
import app.text.FieldStringAppender;
import app.util.CaseUtils;
import app.views.ViewHelpers;
import java.util.concurrent.ExecutorService;

/**
 * Sends one team request chosen by $type; every branch returns the unit value.
 */
public final class TeamItemActionTask implements h6.a_2 {
    public final int $type;
    public final String $teamId;
    public final String $id;
    public final String $value;

    /**
     * What $teamId, $id and $value mean depends on $type, so callers must match the branch they
     * want.
     */
    public TeamItemActionTask(int i7, String str, String str2, String str3) {
        this.$type = i7;
        this.$teamId = str;
        this.$id = str2;
        this.$value = str3;
    }

    @Override
    public final Object invoke() {
        // Type 0 posts a poll option, 1 a decline note, 2 a new task, 3 a member title and 4 a
        // member role. Any other value, including negatives, changes a task's assignee.
        int i7 = this.$type;
        if (i7 != 0) {
            if (i7 == 1) {
                // Types 0 and 1 go through DalnetorApi.request, and all other types go through
                // TeamRepository.buildPayload.
                ExecutorService executor = DalnetorApi.backgroundExecutor;
                String str = CaseUtils.concat5("/api/teams/", this.$teamId, "/vibes/", this.$id, "/decline");
                R6.c_2 oVar = new R6.c_2();
                oVar.put("note", this.$value);
                DalnetorApi.request("POST", oVar, str);
                return T5.o_2.a;
            }
            if (i7 == 2) {
                Y.g0_2 state = TeamRepository.state;
                String str2 = FieldStringAppender.concat3("/api/teams/", this.$teamId, "/tasks");
                R6.c_2 oVarE = CaseUtils.jsonOf("title", this.$id);
                String str3 = this.$value;
                // With a null $value the "assignee" key is left out entirely rather than sent as
                // null.
                if (str3 != null) {
                    oVarE.put("assignee", str3);
                }
                TeamRepository.buildPayload("POST", oVarE, str2);
                return T5.o_2.a;
            }
            if (i7 == 3) {
                Y.g0_2 state = TeamRepository.state;
                String strConcat4 = ViewHelpers.concat4("/api/teams/", this.$teamId, "/members/", this.$id);
                R6.c_2 oVar2 = new R6.c_2();
                oVar2.put("title", this.$value);
                TeamRepository.buildPayload("PATCH", oVar2, strConcat4);
                return T5.o_2.a;
            }
            if (i7 != 4) {
                // here the team id field carries the assignee and the id field the team
                String str4 = this.$teamId;
                // $value is the task id in the path here.
                String str5 = this.$value;
                R6.c_2 oVar3;
                // A null assignee still sends a request, with "clear_assignee": true in place of
                // an "assignee" key.
                if (str4 != null) {
                    oVar3 = CaseUtils.jsonOf("assignee", str4);
                } else {
                    oVar3 = new R6.c_2();
                    oVar3.put("clear_assignee", true);
                }
                Y.g0_2 state = TeamRepository.state;
                TeamRepository.buildPayload("PATCH", oVar3, ViewHelpers.concat4("/api/teams/", this.$id, "/tasks/", str5));
                return T5.o_2.a;
            }
            Y.g0_2 state = TeamRepository.state;
            String strConcat42 = ViewHelpers.concat4("/api/teams/", this.$teamId, "/members/", this.$id);
            R6.c_2 oVar4 = new R6.c_2();
            oVar4.put("role", this.$value);
            TeamRepository.buildPayload("PATCH", oVar4, strConcat42);
            return T5.o_2.a;
        }
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        String str6 = CaseUtils.concat5("/api/teams/", this.$teamId, "/polls/", this.$id, "/options");
        R6.c_2 oVar5 = new R6.c_2();
        oVar5.put("text", this.$value);
        DalnetorApi.request("POST", oVar5, str6);
        return T5.o_2.a;
    }
}
