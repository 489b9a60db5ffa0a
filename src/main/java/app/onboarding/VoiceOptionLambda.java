package app.onboarding;

import app.ui.WebUiUtils;
import app.ui2.AppComponents;

public final class VoiceOptionLambda implements h6.e_2 {
    public final int $flags;
    public final int $variant;
    public final String $value;

    /**
     * Variant 0 ignores the middle int. i2 is passed through unchanged as the last argument, while
     * the changed flags come from 1 alone.
     */
    public VoiceOptionLambda(String str, int i, int i2) {
        this.$variant = 0;
        this.$value = str;
        this.$flags = i2;
    }

    /**
     * Variant 1 stores i as $flags. It is OR-ed with 1 before reaching UppercaseLabel.
     */
    public VoiceOptionLambda(String str, int i) {
        this.$variant = 1;
        this.$value = str;
        this.$flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$variant) {
            case 0:
                Y.q_2 composer = (Y.q_2) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags = Y.b_2.A(1);
                WebUiUtils.companionNameEditor(this.$value, composer, iUpdateChangedFlags, this.$flags);
                return T5.o_2.a;
            default:
                Y.q_2 composer2 = (Y.q_2) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags2 = Y.b_2.A(this.$flags | 1);
                AppComponents.UppercaseLabel(this.$value, composer2, iUpdateChangedFlags2);
                return T5.o_2.a;
        }
    }
}
