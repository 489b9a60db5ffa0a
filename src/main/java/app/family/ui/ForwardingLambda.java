package app.family.ui;

import app.home.SearchComponents;
import app.ui.ErrandCallScreens;

/**
 * Packs three different screen calls into one Function2. The constructor fixes the variant, and
 * the variant decides the real types of target, value and extra, so invoke casts them back on that
 * basis.
 */
public final class ForwardingLambda implements h6.Function2 {
    public final int variant;
    public final Object target;
    public final String label;
    public final String tag;
    public final Object value;
    public final Object extra;
    public final h6.Function0 callback;
    public final int index;
    public final int size;

    /**
     * Variant 2 is handled by the default branch: target is a g0.d_2, value a String and extra an
     * h6.f_2.
     */
    public ForwardingLambda(g0.d_2 target, String label, String tag, String value, h6.f_2 extra, h6.Function0 callback, int index, int size) {
        variant = 2;
        this.target = target;
        this.label = label;
        this.tag = tag;
        this.value = value;
        this.extra = extra;
        this.callback = callback;
        this.index = index;
        this.size = size;
    }

    /**
     * Variant 0 takes the callback first, and both target and extra are h6.c_2.
     */
    public ForwardingLambda(h6.Function0 callback, h6.c_2 target, String label, String tag, String value, h6.c_2 extra, int index, int size) {
        variant = 0;
        this.callback = callback;
        this.target = target;
        this.label = label;
        this.tag = tag;
        this.value = value;
        this.extra = extra;
        this.index = index;
        this.size = size;
    }

    /**
     * Variant 1: value holds an h6.Function2 rather than a String, and extra is an r0.q_2.
     */
    public ForwardingLambda(x0.e_2 target, String label, String tag, r0.q_2 extra, h6.Function0 callback, h6.Function2 value, int index, int size) {
        variant = 1;
        this.target = target;
        this.label = label;
        this.tag = tag;
        this.extra = extra;
        this.callback = callback;
        this.value = value;
        this.index = index;
        this.size = size;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        switch (variant) {
            case 0:
                {
                    h6.c_2 target = (h6.c_2) this.target;
                    String value = (String) this.value;
                    h6.c_2 extra = (h6.c_2) this.extra;
                    // The second argument must be a non-null Integer or the cast throws. Its
                    // number is not used.
                    Y.Composer composer = (Y.Composer) o1;
                    ((Integer) o2).getClass();
                    // Sets the lowest bit of index before passing it on, so 4 becomes 5 and 5
                    // stays 5. size is passed through unchanged.
                    int i = Y.b_2.A(index | 1);
                    BuilderScreens.BuilderDialog(callback, target, label, tag, value, extra, composer, i, size);
                    break;
                }
            case 1:
                {
                    x0.e_2 target = (x0.e_2) this.target;
                    r0.q_2 extra = (r0.q_2) this.extra;
                    h6.Function2 value = (h6.Function2) this.value;
                    Y.Composer composer = (Y.Composer) o1;
                    ((Integer) o2).getClass();
                    int i = Y.b_2.A(index | 1);
                    ErrandCallScreens.sheetHeader(target, label, tag, extra, callback, value, composer, i, size);
                    break;
                }
            default:
                {
                    g0.d_2 target = (g0.d_2) this.target;
                    String value = (String) this.value;
                    h6.f_2 extra = (h6.f_2) this.extra;
                    Y.Composer composer = (Y.Composer) o1;
                    ((Integer) o2).getClass();
                    int i = Y.b_2.A(index | 1);
                    SearchComponents.HeaderCard(target, label, tag, value, extra, callback, composer, i, size);
                    break;
                }
        }
        return T5.Unit.INSTANCE;
    }
}
