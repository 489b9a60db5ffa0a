/*
 * Compose restart lambda that calls BrainScreens.brainLevelSheet again with the captured title,
 * subtitle, options, selected value and callbacks when its recompose scope reruns.
 */
package app.ui3;

import app.ui.BrainScreens;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

public final class BrainLevelSheetLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final List options;
    public final String selected;
    public final Function1 onSelect;
    public final Function0 onDismiss;

    /**
     * The changed argument is accepted but not stored; invoke uses a fixed mask instead.
     */
    public BrainLevelSheetLambda(String str, String str2, List list, String str3, Function1 callback, Function0 action, int changed) {
        this.title = str;
        this.subtitle = str2;
        this.options = list;
        this.selected = str3;
        this.onSelect = callback;
        this.onDismiss = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The fixed mask goes through updateChangedFlags before being passed to the composable.
        int flags = RecomposeScopeImplKt.updateChangedFlags(196609);
        BrainScreens.brainLevelSheet(this.title, this.subtitle, this.options, this.selected, this.onSelect, this.onDismiss, composer, flags);
        return Unit.INSTANCE;
    }
}
