/*
 * Captures the arguments of one AppComponents.IconButton call and replays it with a supplied
 * composer. The icon, label, size and click action are passed on unchanged.
 */
package app.ui2;

import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconContentLambda implements Function2 {
    public final ImageVector icon;
    public final String label;
    public final float size;
    public final Function0 onClick;
    public final int changed;
    public final int defaults;

    public IconContentLambda(ImageVector imageVector, String str, float f, Function0 action, int i, int i1) {
        this.icon = imageVector;
        this.label = str;
        this.size = f;
        this.onClick = action;
        this.changed = i;
        this.defaults = i1;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // updateChangedFlags receives the captured changed bits with the lowest bit set. The
        // defaults mask passes as captured, and the Integer argument is only cast.
        AppComponents.IconButton(this.icon, this.label, this.size, this.onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
