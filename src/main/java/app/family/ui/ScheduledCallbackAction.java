package app.family.ui;

public final class ScheduledCallbackAction implements h6.e_2 {
    public final ChatViewModel ceremonyState;
    public final int changed;
    public final h6.a_2 clock;
    public final h6.c_2 keyframe;

    public ScheduledCallbackAction(ChatViewModel size, h6.a_2 action, h6.c_2 callback, int changed,
                                   int i) {
        this.ceremonyState = size;
        this.clock = action;
        this.keyframe = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        Y.q_2 composer = (Y.q_2) arg1;
        // Bit 0 is forced on here too. For example, changed 6 becomes 7 before Y.b_2.A; changed 7
        // stays 7.
        int flags = Y.b_2.A(this.changed | 1);
        BuilderScreens.ResultContent(this.ceremonyState, this.clock, this.keyframe, composer, flags);
        return T5.o_2.a;
    }
}
