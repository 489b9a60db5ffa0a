/*
 * Stores every argument of one AppComponents.ActionButton call so that the call can be run again
 * later with a composer. invoke passes the stored values through unchanged, except for the changed
 * bits.
 */
package app.ui2;

public final class ButtonContentLambda implements h6.Function2 {
    public final x0.e_2 icon;
    public final String label;
    public final String hint;
    public final String text;
    public final r0.q_2 color;
    public final boolean enabled;
    public final k0.r_2 modifier;
    public final h6.Function0 onClick;
    public final int changed;
    public final int defaults;

    public ButtonContentLambda(x0.e_2 imageVector, String str, String str2, String str3, r0.q_2 color2, boolean z, k0.r_2 modifier, h6.Function0 action, int i, int i1) {
        this.icon = imageVector;
        this.label = str;
        this.hint = str2;
        this.text = str3;
        this.color = color2;
        this.enabled = z;
        this.modifier = modifier;
        this.onClick = action;
        this.changed = i;
        this.defaults = i1;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        Y.q_2 composer = (Y.q_2) obj;
        ((Integer) obj2).getClass();
        // The lowest bit of the captured changed flags is set before Y.b_2.A receives them. The
        // defaults bits pass through as captured, and the Integer argument is only cast, never
        // read.
        AppComponents.ActionButton(this.icon, this.label, this.hint, this.text, this.color, this.enabled, this.modifier, this.onClick, composer, Y.b_2.A(this.changed | 1), this.defaults);
        return T5.Unit.a;
    }
}
