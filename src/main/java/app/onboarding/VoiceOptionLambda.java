/*
 * Composable callback that forwards a captured string to one of two UI functions. The
 * three-argument constructor selects the name editor, and the two-argument constructor selects the
 * uppercase label.
 */
package app.onboarding;

import app.ui2.AppComponents;

public final class VoiceOptionLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Variant 0 passes this as a separate final argument, while variant 1 merges it into the
     * changed flags.
     */
    public final int $flags;
    public final int $variant;
    public final String $value;

    public VoiceOptionLambda(String str, int i, int i2) {
        this.$variant = 0;
        this.$value = str;
        this.$flags = i2;
    }

    public VoiceOptionLambda(String str, int i) {
        this.$variant = 1;
        this.$value = str;
        this.$flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // The incoming int is read and ignored, and in this branch the editor always gets
                // updateChangedFlags(1) as its changed flags.
                int iUpdateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                WebUiUtils.companionNameEditor(this.$value, composer, iUpdateChangedFlags, this.$flags);
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // Sets the lowest bit before updateChangedFlags runs; for example, flags of 4
                // become 5 before the adjustment.
                int iUpdateChangedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$flags | 1);
                AppComponents.UppercaseLabel(this.$value, composer2, iUpdateChangedFlags2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
