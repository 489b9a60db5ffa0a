/*
 * Composable callback that draws a step screen with VibeWebSupport.stepScreen from three captured
 * actions and a name. All four branches of the switch make the same call with the same arguments,
 * so $variant is stored but does not change what is drawn.
 */
package app.onboarding;

import app.ui.VibeWebSupport;

public final class VoiceStepLambda implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 $back;
    public final kotlin.jvm.functions.Function0 $drag;
    /**
     * ORed with 1 and passed through updateChangedFlags to become the changed flags of stepScreen;
     * for example, a value of 6 becomes 7 before the update.
     */
    public final int $drift;
    /**
     * Handed to stepScreen unchanged as its final int, after the changed flags.
     */
    public final int $invalidate;
    public final kotlin.jvm.functions.Function0 $launch;
    public final String $name;
    public final int $variant;

    public VoiceStepLambda(kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 action2, String str, kotlin.jvm.functions.Function0 action3, int i, int i2, int i3) {
        // The last constructor argument is the variant, and it comes after the two ints that are
        // passed on to stepScreen.
        this.$variant = i3;
        this.$back = action;
        this.$drag = action2;
        this.$name = str;
        this.$launch = action3;
        this.$drift = i;
        this.$invalidate = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // The int the runtime passes in is read and discarded, and only the captured
                // $drift feeds the flags.
                int iUpdateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$drift | 1);
                VibeWebSupport.stepScreen(this.$back, this.$drag, this.$name, this.$launch, composer, iUpdateChangedFlags, this.$invalidate);
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$drift | 1);
                VibeWebSupport.stepScreen(this.$back, this.$drag, this.$name, this.$launch, composer2, iUpdateChangedFlags2, this.$invalidate);
                return kotlin.Unit.INSTANCE;
            case 2:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$drift | 1);
                VibeWebSupport.stepScreen(this.$back, this.$drag, this.$name, this.$launch, composer3, iUpdateChangedFlags3, this.$invalidate);
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags4 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$drift | 1);
                VibeWebSupport.stepScreen(this.$back, this.$drag, this.$name, this.$launch, composer4, iUpdateChangedFlags4, this.$invalidate);
                return kotlin.Unit.INSTANCE;
        }
    }
}
