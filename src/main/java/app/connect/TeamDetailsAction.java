/*
 * Re-invokes VibeEditSheetKt.vibeEditSheet with a Composer and sixteen values fixed at
 * construction. Those are ten text and boolean arguments, a dismiss action, two content slots and
 * three flag words. The second invoke argument must be a non-null Integer, since getClass throws
 * on null and the cast rejects other types, but its value is ignored. Since nothing here changes
 * after construction, each call repeats the same sheet arguments and recomputes only the flags.
 */
package app.connect;

import app.ui.VibeEditSheetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TeamDetailsAction implements Function2 {
    public final String text;
    public final String caption;
    public final String sentence;
    public final String address;
    public final String invite;
    public final boolean enabled;
    public final boolean checked;
    public final String icon;
    public final boolean expanded;
    public final String taskId;
    public final Function0 onDismiss;
    public final kotlin.jvm.functions.Function3 slot;
    public final Function2 content;
    /**
     * The first flag word; bit 0 is set on it before each call.
     */
    public final int changed;
    /**
     * The second flag word, run through updateChangedFlags without setting any bit.
     */
    public final int changed1;
    public final int defaults;

    public TeamDetailsAction(String text, String caption, String sentence, String address, String invite, boolean enabled, boolean checked, String icon, boolean expanded, String taskId, Function0 onDismiss, kotlin.jvm.functions.Function3 slot, Function2 content, int changed, int changed1, int defaults) {
        this.text = text;
        this.caption = caption;
        this.sentence = sentence;
        this.address = address;
        this.invite = invite;
        this.enabled = enabled;
        this.checked = checked;
        this.icon = icon;
        this.expanded = expanded;
        this.taskId = taskId;
        this.onDismiss = onDismiss;
        this.slot = slot;
        this.content = content;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // Only the first flag word gets bit 0 set; the second goes through unchanged. The sheet
        // has no default arguments, so defaults is not passed.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int flags1 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        // Arguments are positional and most are String or boolean, so a swap of two of them would
        // still compile yet put values in the wrong places.
        VibeEditSheetKt.vibeEditSheet(this.text, this.caption, this.sentence, this.address, this.invite, this.enabled, this.checked, this.icon, this.expanded, this.taskId, this.onDismiss, this.slot, this.content, composer, flags, flags1);
        return Unit.INSTANCE;
    }
}
