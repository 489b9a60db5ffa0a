/*
 * Click action that passes the stored team's id to the stored Function1 callback. Both switch
 * branches make the same call, so caseIndex has no effect on the result.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.connect.Team;

public final class StringCallbackInvoker implements Function0 {
    public final Function1 callback;
    public final Team source;
    public final int value;

    public StringCallbackInvoker(Function1 callback, Team team, int caseIndex) {
        this.value = caseIndex;
        this.callback = callback;
        this.source = team;
    }

    @Override
    public final Object invoke() {
        switch (this.value) {
            case 0:
                // The callback's return value is dropped and Unit is returned.
                this.callback.invoke(this.source.getId());
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.source.getId());
                return Unit.INSTANCE;
        }
    }
}
