package app.home;

import app.ui.HomeScreenKt2;
import app.ui2.AppComponents;

/**
 * Both targets get the same arguments. Index 0 draws PaddedContainer, and any other value draws
 * ContentBox.
 */
public final class SpacingContent implements h6.e_2 {
    public final int index;
    public final k0.r_2 modifier;
    public final float weight;
    public final g0.d_2 alignment;
    public final int changed;
    public final int flags;

    public SpacingContent(k0.r_2 modifier2, float weight2, g0.d_2 alignment2, int changed2, int flags2, int i) {
        this.index = i;
        this.modifier = modifier2;
        this.weight = weight2;
        this.alignment = alignment2;
        this.changed = changed2;
        this.flags = flags2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.index) {
            case 0:
                ((Integer) changedArg).getClass();
                // changed | 1 sets the lowest bit, so 2 becomes 3 and 3 stays 3. flags passes
                // through unchanged.
                HomeScreenKt2.PaddedContainer(this.modifier, this.weight, this.alignment, (Y.q_2) composerArg, Y.b_2.A(this.changed | 1), this.flags);
                break;
            default:
                ((Integer) changedArg).getClass();
                AppComponents.ContentBox(this.modifier, this.weight, this.alignment, (Y.q_2) composerArg, Y.b_2.A(this.changed | 1), this.flags);
                break;
        }
        return T5.o_2.a;
    }
}
