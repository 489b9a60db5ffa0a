/*
 * Restart callback that recomposes IconLabel with the stored name, text and size. The Int argument
 * from the composer is unboxed but not read.
 */
package app.invite;

import app.ui.IconUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class TextFloatCallback implements Function2 {
    public final String name;
    public final float size;
    public final int flags;
    public final String text;

    public TextFloatCallback(String string, String string2, float f, int n) {
        this.name = string;
        this.text = string2;
        this.size = f;
        this.flags = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        // Bit 0 is set on the caller's flags before conversion, so flags 0 becomes
        // updateChangedFlags(1).
        int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        IconUtils.IconLabel(this.name, this.text, this.size, composer, n);
        return Unit.INSTANCE;
    }
}
