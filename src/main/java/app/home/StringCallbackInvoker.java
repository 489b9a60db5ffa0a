package app.home;

import app.connect.Team;
import h6.a_2;
import h6.c_2;

/**
 * Both branches pass source.id to callback, so caseIndex does not change the outcome. source must
 * be non-null when invoked.
 */
public final class StringCallbackInvoker implements a_2 {
    public final c_2 callback;
    public final Team source;
    public final int value;

    public StringCallbackInvoker(c_2 callback, Team team, int caseIndex) {
        this.value = caseIndex;
        this.callback = callback;
        this.source = team;
    }

    @Override
    public final Object invoke() {
        switch (this.value) {
            case 0:
                this.callback.invoke(this.source.id);
                return T5.o_2.a;
            default:
                this.callback.invoke(this.source.id);
                return T5.o_2.a;
        }
    }
}
