package app.ui3;

import app.ui.BrainScreens;
import functions.Action;
import functions.Callback;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

import java.util.List;

/**
 * Renders brainLevelSheet with the captured arguments, using the composer supplied at each
 * invocation.
 */
public final class BrainLevelSheetLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final List options;
    public final String selected;
    public final Callback onSelect;
    public final Action onDismiss;

    public BrainLevelSheetLambda(String str, String str2, List list, String str3, Callback callback, Action action, int changed) {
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
        // The second argument is only checked for null. The flags always come from this fixed
        // value rather than from that argument.
        int flags = ComposerKt.changedFlags(196609);
        BrainScreens.brainLevelSheet(this.title, this.subtitle, this.options, this.selected, this.onSelect, this.onDismiss, composer, flags);
        return Unit.INSTANCE;
    }
}
