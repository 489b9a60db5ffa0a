/*
 * Holds one ComposableLambda and, on invoke, hands it as the content to one of five wrapper
 * composables picked by classId. The wrappers are BuilderScreens.framedColumn,
 * TagViews.SpacedColumn, ThemeKt.AppTheme, AppScreensKt.ContentContainer and
 * FixScreensKt.CenteredColumn. The target is the only stored content, and each wrapper receives it
 * unchanged along with the composer. Ids 0 to 3 select the first four wrappers, and every other
 * id, negatives included, selects CenteredColumn.
 */
package app.family.ui;

import app.ui.FixScreensKt;
import app.ui.TagViews;
import app.ui2.AppScreensKt;
import app.ui2.ThemeKt;

// Wraps a content lambda in one of several layouts; classId selects the layout.
public final class IndexedActionRunner implements kotlin.jvm.functions.Function2 {
    public final int classId;
    public final androidx.compose.runtime.internal.ComposableLambda target;

    public IndexedActionRunner(androidx.compose.runtime.internal.ComposableLambda composableLambda, int index, int classId) {
        this.classId = classId;
        this.target = composableLambda;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The first argument must be a androidx.compose.runtime.Composer and the second a Number, or the casts throw.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).intValue();
        switch (this.classId) {
            case 0:
                // Every branch uses the same fixed 7 | 1 = 7 rather than a stored value, because
                // the class keeps no changed field of its own.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7 | 1);
                BuilderScreens.framedColumn(this.target, composer, changed);
                break;
            case 1:
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7 | 1);
                TagViews.SpacedColumn(this.target, composer, changed2);
                break;
            case 2:
                int changed3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7 | 1);
                ThemeKt.AppTheme(this.target, composer, changed3);
                break;
            case 3:
                int changed4 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7 | 1);
                AppScreensKt.ContentContainer(this.target, composer, changed4);
                break;
            default:
                int changed5 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7 | 1);
                FixScreensKt.CenteredColumn(this.target, composer, changed5);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
