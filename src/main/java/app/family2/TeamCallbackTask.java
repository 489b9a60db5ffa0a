package app.family2;

/**
 * Sends nothing itself; it builds a TeamRequestTask and hands it to $onResult, which decides when
 * it runs.
 */
public final class TeamCallbackTask implements h6.a_2 {
    public final int $type;
    public final h6.c_2 $onResult;
    public final String $vibeId;
    public final R6.c_2 $body;

    public TeamCallbackTask(h6.c_2 aVar, String str, R6.c_2 oVar, int i7) {
        this.$type = i7;
        this.$onResult = aVar;
        this.$vibeId = str;
        this.$body = oVar;
    }

    @Override
    public final Object invoke() {
        // Type 0 maps to task type 1, and any other type maps to task type 2. Task type 0 is never
        // produced here.
        switch (this.$type) {
            case 0: {
                TeamRequestTask task = new TeamRequestTask(this.$body, this.$vibeId, 1);
                this.$onResult.invoke(task);
                break;
            }
            default: {
                TeamRequestTask task = new TeamRequestTask(this.$body, this.$vibeId, 2);
                this.$onResult.invoke(task);
                break;
            }
        }
        return T5.o_2.a;
    }
}
