package app.lira;

import app.ui.LiveBarKt;

/**
 * Recomposition lambda that draws MicToggleButton again with the captured arguments.
 */
public final class ContentLambda implements h6.e_2 {

    public final boolean active;

    public final float level;

    public final k0.r_2 modifier;

    public final h6.a_2 onToggle;

    public final int changedFlags;

    public ContentLambda(boolean z, float f, k0.r_2 modifier, h6.a_2 action, int i) {
        this.active = z;
        this.level = f;
        this.modifier = modifier;
        this.onToggle = action;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Integer) obj2).intValue();
        // The low bit is forced on in the captured flags before they are passed through.
        LiveBarKt.MicToggleButton(this.active, this.level, this.modifier, this.onToggle, (Y.q_2) obj, Y.b_2.A(this.changedFlags | 1));
        return T5.o_2.a;
    }
}
