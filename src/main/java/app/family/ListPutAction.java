/*
 * Replays FamilyScreens2.TitleWithSubtitle with a captured title, list and long value, as a
 * (Composer, Int) lambda for recomposition.
 */
package app.family;

import app.ui.FamilyScreens2;

import java.util.List;

public final class ListPutAction implements kotlin.jvm.functions.Function2 {
    public final String name;
    public final Object items;
    public final long timeoutMillis;

    public ListPutAction(String title, List list, long delay, int unused) {
        name = title;
        items = list;
        timeoutMillis = delay;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        androidx.compose.runtime.Composer c = (androidx.compose.runtime.Composer) composer;
        ((Integer) changedFlags).intValue();
        // changedFlags is unboxed but not used; updateChangedFlags is always given 1.
        int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        FamilyScreens2.TitleWithSubtitle(this.name, (List) this.items, this.timeoutMillis, (androidx.compose.runtime.Composer) c, i);
        return kotlin.Unit.INSTANCE;
    }
}
