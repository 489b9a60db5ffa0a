package app.family.ui;

public final class GuardedAction implements h6.e_2 {
    public final boolean changed;
    public final AdviceCard ceremonyState;
    public final boolean clock;
    public final boolean keyframe;
    public final h6.a_2 step;
    public final h6.a_2 track;

    public GuardedAction(AdviceCard statSnapshot, boolean changed, boolean clock, boolean stage,
                         h6.a_2 step, h6.a_2 track, int i) {
        this.ceremonyState = statSnapshot;
        this.changed = changed;
        this.clock = clock;
        this.keyframe = stage;
        this.step = step;
        this.track = track;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        Y.q_2 composer = (Y.q_2) arg1;
        // The flag value is always A(1), whatever the captured booleans hold.
        int flags = Y.b_2.A(1);
        // The three booleans pass in constructor order. Swapping any of them still compiles but
        // changes the rendering.
        AdviceViews.renderItem(ceremonyState, changed, clock, keyframe, step, track, composer, flags);
        return T5.o_2.a;
    }
}
