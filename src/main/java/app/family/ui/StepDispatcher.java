package app.family.ui;

import app.builder.BuilderScreenKt;

public final class StepDispatcher implements h6.e_2 {
    public final ChatViewModel ceremonyState;
    public final int changed;

    public StepDispatcher(ChatViewModel size, int i, int changed) {
        this.ceremonyState = size;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        Y.q_2 composer = (Y.q_2) arg1;
        int flags;
        // Each target needs its own flag value: 7 for the icon section, 1 for the others. Keep
        // each value with its call.
        switch (this.changed) {
            case 0:
                flags = Y.b_2.A(1);
                BuilderScreens.SheetSurface(this.ceremonyState, composer, flags);
                break;
            case 1:
                flags = Y.b_2.A(7);
                BuilderScreens.IconSection(this.ceremonyState, composer, flags);
                break;
            case 2:
                flags = Y.b_2.A(1);
                BuilderScreenKt.showMoreMenu(this.ceremonyState, composer, flags);
                break;
            default:
                flags = Y.b_2.A(1);
                // Only the version list takes the extra k0.o_2.a argument.
                BuilderScreenKt.showVersionList(this.ceremonyState, k0.o_2.a, composer, flags);
                break;
        }
        return T5.o_2.a;
    }
}
