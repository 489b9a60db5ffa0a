/*
 * Adapts a call to LiveBarKt.MicToggleButton into a two-argument function of composer and flags,
 * so it can be re-invoked later with the same active state, level, modifier and toggle action
 * captured at construction.
 */
package app.lira;

import app.ui.LiveBarKt;

public final class ContentLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final boolean active;

    public final float level;

    public final androidx.compose.ui.Modifier modifier;

    public final kotlin.jvm.functions.Function0 onToggle;

    public final int changedFlags;

    public ContentLambda(boolean z, float f, androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function0 action, int i) {
        this.active = z;
        this.level = f;
        this.modifier = modifier;
        this.onToggle = action;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Integer) obj2).intValue();
        // The Integer second argument is not used. The captured changedFlags are ORed with 1 and
        // passed through updateChangedFlags before the call, and the result is always Unit.
        LiveBarKt.MicToggleButton(this.active, this.level, this.modifier, this.onToggle, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
