package app.ui2;

/**
 * Replays IconActionButton with the captured icon, label, size and click action.
 */
public final class IconContentLambda implements h6.Function2 {
    public final x0.e_2 icon;
    public final String label;
    public final float size;
    public final h6.Function0 onClick;
    public final int changed;
    public final int defaults;

    public IconContentLambda(x0.e_2 imageVector, String str, float f, h6.Function0 action, int i, int i1) {
        this.icon = imageVector;
        this.label = str;
        this.size = f;
        this.onClick = action;
        this.changed = i;
        this.defaults = i1;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        Y.q_2 composer = (Y.q_2) obj;
        ((Integer) obj2).getClass();
        // changed gets its low bit set, and defaults passes through unchanged.
        AppComponents.IconButton(this.icon, this.label, this.size, this.onClick, composer, Y.b_2.A(this.changed | 1), this.defaults);
        return T5.Unit.a;
    }
}
