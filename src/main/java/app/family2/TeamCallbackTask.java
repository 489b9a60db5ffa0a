/*
 * A no-argument callback that packages a team request instead of sending it. invoke builds a
 * TeamRequestTask from the held body and id and passes that task to $onResult. A $type of 0
 * selects request type 1, which deletes a fact; any other value selects type 2, which posts a
 * retro experiment.
 */
package app.family2;

import kotlin.jvm.functions.Function1;
import org.json.JSONObject;

public final class TeamCallbackTask implements kotlin.jvm.functions.Function0 {
    public final int $type;
    public final Function1 $onResult;
    public final String $vibeId;
    public final JSONObject $body;

    public TeamCallbackTask(Function1 aVar, String str, JSONObject oVar, int i7) {
        this.$type = i7;
        this.$onResult = aVar;
        this.$vibeId = str;
        this.$body = oVar;
    }

    @Override
    public final Object invoke() {
        switch (this.$type) {
            case 0: {
                TeamRequestTask task = new TeamRequestTask(this.$body, this.$vibeId, 1);
                // The task is handed over unrun, so the receiver of $onResult decides when, or
                // whether, the request is sent.
                this.$onResult.invoke(task);
                break;
            }
            default: {
                TeamRequestTask task = new TeamRequestTask(this.$body, this.$vibeId, 2);
                this.$onResult.invoke(task);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
