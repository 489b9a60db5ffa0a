package app.family.ui;

public final class ForwardingCallback implements kotlin.jvm.functions.Function2 {
    public final String text;
    public final boolean flag;
    public final boolean strict;
    public final kotlin.jvm.functions.Function0 callback;

    /**
     * The last argument is not stored. invoke always passes a fixed 1 to androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags, whatever the
     * arguments.
     */
    public ForwardingCallback(String text, boolean flag, boolean strict, kotlin.jvm.functions.Function0 callback, int ignored) {
        this.text = text;
        this.flag = flag;
        this.strict = strict;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
        ((Integer) o2).getClass();
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        BuilderScreens.ColorSphereItem(text, flag, strict, callback, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
