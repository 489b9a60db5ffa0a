/*
 * Stores one set of PillButton arguments so that the call can run again with the composer handed
 * to invoke. The constructor takes the title, then the two long colors, then the modifier and the
 * action, which differs from the field order.
 */
package app.ui2;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Replays PillButton with the captured title, colors, modifier and click action.
 */
public final class TitledContentLambda implements Function2 {
    public final Modifier textstyle;
    public final String title;
    public final Function0 onClick;
    public final long primaryColor;
    public final long secondaryColor;
    public final int changed;
    public final int defaults;

    public TitledContentLambda(String str, long j, long j1, Modifier modifier, Function0 action, int i, int i1) {
        this.title = str;
        this.primaryColor = j;
        this.secondaryColor = j1;
        this.textstyle = modifier;
        this.onClick = action;
        this.changed = i;
        this.defaults = i1;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // Only the changed bits are altered: their lowest bit is set before updateChangedFlags
        // runs. The defaults pass as captured, and the Integer argument is only cast.
        AppComponents.PillButton(this.title, this.primaryColor, this.secondaryColor, this.textstyle, this.onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
