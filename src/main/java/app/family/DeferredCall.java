package app.family;

import app.ui.FamilyScreens;
import app.ui.HomeScreenKt2;
import app.ui.SheetDialogs;
import app.ui.TeamScreens;

/**
 * Restart callback that replays one composable call with stored arguments. mode selects the screen
 * and how the untyped fields first, second and callback are cast. Mode 0 renders the budget
 * screen, 1 a sheet chosen by name, 2 a section card, and any other value a team header row. The
 * typed constructors fix mode to 1 or 2 and place each argument in the field its branch reads. The
 * general constructor trusts the caller's mode and argument types, so a mismatch throws
 * ClassCastException only when invoke runs.
 */
public final class DeferredCall implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final Object first;
    public final String name;
    public final String tag;
    public final Object second;
    public final Object callback;
    /**
     * flags holds the caller's changed mask. Every branch passes it through updateChangedFlags
     * with bit 0 set, so flags 4 becomes 5 before the update.
     */
    public final int flags;

    /**
     * Mode 2: first holds the composable content, second the text and callback the action,
     * matching the argument order of sectionCard.
     */
    public DeferredCall(androidx.compose.runtime.internal.ComposableLambda content, String name, String tag, String text, kotlin.jvm.functions.Function0 action, int flags) {
        this.mode = 2;
        this.first = content;
        this.name = name;
        this.tag = tag;
        this.second = text;
        this.callback = action;
        this.flags = flags;
    }

    /**
     * Mode comes from the caller. Mode 0 expects callback, first and second to be actions. Any
     * mode other than 0, 1 and 2 expects callback to be a String, first a androidx.compose.ui.Modifier and second a
     * kotlin.jvm.functions.Function1.
     */
    public DeferredCall(String name, String tag, Object callback, Object first, kotlin.Function second, int flags, int mode) {
        this.mode = mode;
        this.name = name;
        this.tag = tag;
        this.callback = callback;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Mode 1: first holds the text, second the sink and callback the action.
     */
    public DeferredCall(String name, String tag, String text, kotlin.jvm.functions.Function1 sink, kotlin.jvm.functions.Function0 action, int flags) {
        this.mode = 1;
        this.name = name;
        this.tag = tag;
        this.first = text;
        this.second = sink;
        this.callback = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // The order differs from the field names: callback is passed before first and
                // second.
                FamilyScreens.budgetScreen(this.name, this.tag, (kotlin.jvm.functions.Function0) this.callback, (kotlin.jvm.functions.Function0) this.first, (kotlin.jvm.functions.Function0) this.second, (androidx.compose.runtime.Composer) composer, changed);
                return kotlin.Unit.INSTANCE;
            case 1:
                ((Integer) changedFlags).intValue();
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                SheetDialogs.showSheetByName(this.name, this.tag, (String) this.first, (kotlin.jvm.functions.Function1) this.second, (kotlin.jvm.functions.Function0) this.callback, (androidx.compose.runtime.Composer) composer, changed2);
                return kotlin.Unit.INSTANCE;
            case 2:
                ((Integer) changedFlags).getClass();
                int changed3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                HomeScreenKt2.sectionCard((androidx.compose.runtime.internal.ComposableLambda) this.first, this.name, this.tag, (String) this.second, (kotlin.jvm.functions.Function0) this.callback, (androidx.compose.runtime.Composer) composer, changed3);
                return kotlin.Unit.INSTANCE;
            default:
                ((Integer) changedFlags).getClass();
                int changed4 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Here callback is cast to String and passed third, ahead of first as the Modifier
                // and second as the Function1.
                TeamScreens.showHeaderRow(this.name, this.tag, (String) this.callback, (androidx.compose.ui.Modifier) this.first, (kotlin.jvm.functions.Function1) this.second, (androidx.compose.runtime.Composer) composer, changed4);
                return kotlin.Unit.INSTANCE;
        }
    }
}
