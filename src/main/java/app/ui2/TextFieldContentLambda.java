/*
 * Captures the twelve arguments of one AppComponents.TextInputField call and replays that call
 * with the composer it is invoked with. The value, visual transformation, label, style, size,
 * placeholder, supporting text, enabled flag and both icon callbacks go through in constructor
 * order. invoke always returns Unit.
 */
package app.ui2;

public final class TextFieldContentLambda implements h6.Function2 {
    public final String value;
    public final h6.c_2 visualTransformation;
    public final String label;
    public final k0.r_2 textStyle;
    public final float size;
    public final String placeholder;
    public final String supportingText;
    public final boolean enabled;
    public final h6.Function0 leadingIcon;
    public final h6.Function0 trailingIcon;
    /**
     * changedBits and defaultBits come from the original call and are the last two arguments
     * passed to TextInputField.
     */
    public final int changedBits;
    public final int defaultBits;

    public TextFieldContentLambda(String value, h6.c_2 visualTransformation, String label,
            k0.r_2 textStyle, float size, String placeholder, String supportingText,
            boolean enabled, h6.Function0 leadingIcon, h6.Function0 trailingIcon, int changedBits,
            int defaultBits) {
        this.value = value;
        this.visualTransformation = visualTransformation;
        this.label = label;
        this.textStyle = textStyle;
        this.size = size;
        this.placeholder = placeholder;
        this.supportingText = supportingText;
        this.enabled = enabled;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a Y.q_2 composer and the second an Integer; a wrong type
        // throws ClassCastException before anything is drawn.
        Y.q_2 composer = (Y.q_2) obj;
        ((Integer) obj2).getClass();
        // As in the other replay lambdas, only changedBits goes through Y.b_2.A, with its low bit
        // set; the default bits pass as captured.
        int updatedChanged = Y.b_2.A(this.changedBits | 1);
        int updatedDefaults = this.defaultBits;
        AppComponents.TextInputField(this.value, this.visualTransformation, this.label, this.textStyle, this.size, this.placeholder, this.supportingText, this.enabled, this.leadingIcon, this.trailingIcon, composer, updatedChanged, updatedDefaults);
        return T5.Unit.a;
    }
}
