package app.call;

import app.ui.ErrandCallScreens;

/**
 * Stores the arguments of one planScreen call and replays them on every invoke. Only the composer
 * and the flags come from the caller.
 */
public final class ScreenBodyLambda implements h6.e_2 {
    public final CallPlan header;
    public final Double weight;
    public final boolean enabled;
    public final String title;
    public final g0.d_2 shape;
    public final h6.a_2 leadingAction;
    public final h6.a_2 trailingAction;
    public final h6.a_2 secondaryAction;
    public final h6.a_2 tertiaryAction;
    public final int changedBits;

    public ScreenBodyLambda(CallPlan header, Double weight, boolean enabled, String title, g0.d_2 shape, h6.a_2 leadingAction, h6.a_2 trailingAction, h6.a_2 secondaryAction, h6.a_2 tertiaryAction, int changedBits) {
        this.header = header;
        this.weight = weight;
        this.enabled = enabled;
        this.title = title;
        this.shape = shape;
        this.leadingAction = leadingAction;
        this.trailingAction = trailingAction;
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Y.q_2 $composer = (Y.q_2) composer;
        ((Integer) changed).getClass();
        // The incoming changed is only type-checked. The flags are changedBits with the lowest bit
        // forced on.
        int $changed = Y.b_2.A(this.changedBits | 1);
        ErrandCallScreens.planScreen(header, weight, enabled, title, shape, leadingAction, trailingAction,
                secondaryAction, tertiaryAction, $composer, $changed);
        return T5.o_2.a;
    }
}
