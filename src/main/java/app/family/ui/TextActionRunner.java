/*
 * Replays one of four composable calls, chosen by classId, that each take a float scale and one
 * object. Ids 0 to 2 treat the object as a String, and every other id treats it as a Person for
 * colorBadge. Each branch builds a changed value from a fixed constant and returns Unit directly.
 */
package app.family.ui;

import app.studio.Person;
import app.family.ui.AdviceViews;
import app.ui.FamilyScreens2;
import app.ui.UiComponents;

// Several composable calls share this class; classId selects which one runs.
public final class TextActionRunner implements kotlin.jvm.functions.Function2 {
    public final int classId;
    public final float scale;
    public final Object text;

    /**
     * Fixes classId at 2, so instances built this way always call renderSphere with str as the
     * label.
     */
    public TextActionRunner(float f, String str, int i) {
        this.classId = 2;
        this.text = str;
        this.scale = f;
    }

    /**
     * text must match classId, a String for 0 to 2 and a Person otherwise, or the cast in invoke
     * throws.
     */
    public TextActionRunner(Object text, float scale, int i, int classId) {
        this.classId = classId;
        this.text = text;
        this.scale = scale;
    }

    @Override
    public Object invoke(Object composer, Object obj2) {
        switch (classId) {
            case 0:
                String it = (String) text;
                ((Number) obj2).intValue();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                ColumnScopeHelper.columnText(scale, changed, (androidx.compose.runtime.Composer) composer, it);
                return kotlin.Unit.INSTANCE;
            case 1:
                String name = (String) text;
                ((Number) obj2).intValue();
                int i2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                FamilyScreens2.categoryIcon(scale, i2, (androidx.compose.runtime.Composer) composer, name);
                return kotlin.Unit.INSTANCE;
            case 2:
                String label = (String) text;
                ((Number) obj2).intValue();
                // Only id 2 uses 7 | 1 = 7; the other branches use 49 | 1 = 49.
                int ch = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7 | 1);
                AdviceViews.renderSphere(scale, ch, (androidx.compose.runtime.Composer) composer, label);
                return kotlin.Unit.INSTANCE;
            default:
                Person kid = (Person) text;
                ((Number) obj2).intValue();
                int i4 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                // colorBadge takes the Person before the scale and the flags last, unlike the
                // string branches, which pass scale and flags first and the text last.
                UiComponents.colorBadge(kid, scale, (androidx.compose.runtime.Composer) composer, i4);
                return kotlin.Unit.INSTANCE;
        }
    }
}
