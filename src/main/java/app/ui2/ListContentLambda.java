package app.ui2;

import java.util.List;

/**
 * Replays OptionList with the captured list, values, k0.r_2, float, enabled flag, title and
 * selection callback.
 */
public final class ListContentLambda implements h6.Function2 {
    public final List view;
    public final Object values;
    public final k0.r_2 textstyle;
    public final float key;
    public final boolean enabled;
    public final String title;
    public final h6.c_2 onSelect;
    public final int changed;
    public final int defaults;

    public ListContentLambda(List list, Object obj, k0.r_2 modifier, float f, boolean z, String str, h6.c_2 callback, int i, int i1) {
        this.view = list;
        this.values = obj;
        this.textstyle = modifier;
        this.key = f;
        this.enabled = z;
        this.title = str;
        this.onSelect = callback;
        this.changed = i;
        this.defaults = i1;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        Y.q_2 composer = (Y.q_2) obj;
        ((Integer) obj2).getClass();
        // The arguments are passed in constructor order. changed gets its low bit set, and
        // defaults is passed as captured.
        AppComponents.OptionList(this.view, this.values, this.textstyle, this.key, this.enabled, this.title, this.onSelect, composer, Y.b_2.A(this.changed | 1), this.defaults);
        return T5.Unit.a;
    }
}
