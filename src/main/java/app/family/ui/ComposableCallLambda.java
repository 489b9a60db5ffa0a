/*
 * Captures the arguments of a single BuilderScreens.HintText call (text, a color as a long, a
 * flag, changed bits and defaults) and repeats that call each time it is invoked with a composer.
 * The stored changed value gets bit 0 set first, so 4 becomes 5, before it goes through
 * updateChangedFlags. The defaults value is passed on exactly as stored.
 */
package app.family.ui;

public final class ComposableCallLambda implements kotlin.jvm.functions.Function2 {
    public final String text;
    public final long color;
    public final boolean flag;
    public final int changed;
    public final int defaults;

    public ComposableCallLambda(String str, long color, boolean flag, int changed, int defaults) {
        this.text = str;
        this.color = color;
        this.flag = flag;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).intValue();
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        BuilderScreens.HintText(this.text, this.color, this.flag, composer, changed, this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
