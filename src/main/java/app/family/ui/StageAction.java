package app.family.ui;

public final class StageAction implements h6.e_2 {
    public final int changed;
    public final ConnectionState ceremonyState;

    public StageAction(ConnectionState attemptState, int i, int recomposeScope) {
        this.changed = recomposeScope;
        this.ceremonyState = attemptState;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        Y.q_2 composer = (Y.q_2) arg1;
        int flags;
        // Every value of changed renders ChangesList with A(7), so the branch makes no visible
        // difference.
        switch (this.changed) {
            case 0:
                flags = Y.b_2.A(7);
                BuilderScreens.ChangesList(this.ceremonyState, composer, flags);
                break;
            default:
                flags = Y.b_2.A(7);
                BuilderScreens.ChangesList(this.ceremonyState, composer, flags);
                break;
        }
        return T5.o_2.a;
    }
}
