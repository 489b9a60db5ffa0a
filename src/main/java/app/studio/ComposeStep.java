package app.studio;

import app.ui.FollowsScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Both variants render the follows screen with say and subtitle. mask is accepted but never
 * stored.
 */
public final class ComposeStep implements Function2 {
    public final int variant;
    public final h6.c_2 $say;
    public final h6.c_2 $subtitle;

    public ComposeStep(h6.c_2 say, h6.c_2 subtitle, int mask, int variant) {
        this.variant = variant;
        this.$say = say;
        this.$subtitle = subtitle;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // The variant value does not change what is drawn.
        switch (this.variant) {
            case 0:
                Y.q_2 composer = (Y.q_2) first;
                FollowsScreen.renderFollows(this.$say, this.$subtitle, composer, Y.b_2.A(1));
                return Unit.INSTANCE;
            default:
                Y.q_2 composer2 = (Y.q_2) first;
                FollowsScreen.renderFollows(this.$say, this.$subtitle, composer2, Y.b_2.A(1));
                return Unit.INSTANCE;
        }
    }
}
