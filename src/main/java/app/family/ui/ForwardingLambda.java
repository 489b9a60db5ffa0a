package app.family.ui;

import app.home.SearchComponents;
import app.ui.ErrandCallScreens;

/**
 * Packs three different screen calls into one Function2. The constructor fixes the variant, and
 * the variant decides the real types of target, value and extra, so invoke casts them back on that
 * basis.
 */
public final class ForwardingLambda implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final Object target;
    public final String label;
    public final String tag;
    public final Object value;
    public final Object extra;
    public final kotlin.jvm.functions.Function0 callback;
    public final int index;
    public final int size;

    /**
     * Variant 2 is handled by the default branch: target is a androidx.compose.runtime.internal.ComposableLambda, value a String and extra an
     * kotlin.jvm.functions.Function3.
     */
    public ForwardingLambda(androidx.compose.runtime.internal.ComposableLambda target, String label, String tag, String value, kotlin.jvm.functions.Function3 extra, kotlin.jvm.functions.Function0 callback, int index, int size) {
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
     * Variant 0 takes the callback first, and both target and extra are kotlin.jvm.functions.Function1.
     */
    public ForwardingLambda(kotlin.jvm.functions.Function0 callback, kotlin.jvm.functions.Function1 target, String label, String tag, String value, kotlin.jvm.functions.Function1 extra, int index, int size) {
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
     * Variant 1: value holds an kotlin.jvm.functions.Function2 rather than a String, and extra is an androidx.compose.ui.graphics.Color.
     */
    public ForwardingLambda(androidx.compose.ui.graphics.vector.ImageVector target, String label, String tag, androidx.compose.ui.graphics.Color extra, kotlin.jvm.functions.Function0 callback, kotlin.jvm.functions.Function2 value, int index, int size) {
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
                    kotlin.jvm.functions.Function1 target = (kotlin.jvm.functions.Function1) this.target;
                    String value = (String) this.value;
                    kotlin.jvm.functions.Function1 extra = (kotlin.jvm.functions.Function1) this.extra;
                    // The second argument must be a non-null Integer or the cast throws. Its
                    // number is not used.
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    // Sets the lowest bit of index before passing it on, so 4 becomes 5 and 5
                    // stays 5. size is passed through unchanged.
                    int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(index | 1);
                    BuilderScreens.BuilderDialog(callback, target, label, tag, value, extra, composer, i, size);
                    break;
                }
            case 1:
                {
                    androidx.compose.ui.graphics.vector.ImageVector target = (androidx.compose.ui.graphics.vector.ImageVector) this.target;
                    androidx.compose.ui.graphics.Color extra = (androidx.compose.ui.graphics.Color) this.extra;
                    kotlin.jvm.functions.Function2 value = (kotlin.jvm.functions.Function2) this.value;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(index | 1);
                    ErrandCallScreens.sheetHeader(target, label, tag, extra, callback, value, composer, i, size);
                    break;
                }
            default:
                {
                    androidx.compose.runtime.internal.ComposableLambda target = (androidx.compose.runtime.internal.ComposableLambda) this.target;
                    String value = (String) this.value;
                    kotlin.jvm.functions.Function3 extra = (kotlin.jvm.functions.Function3) this.extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(index | 1);
                    SearchComponents.HeaderCard(target, label, tag, value, extra, callback, composer, i, size);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
