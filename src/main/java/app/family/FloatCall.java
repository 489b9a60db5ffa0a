/*
 * Restart callback that re-invokes FamilyScreens2.PercentLabel with the stored first, id and scale
 * values.
 */
package app.family;

import app.ui.FamilyScreens2;

public final class FloatCall implements kotlin.jvm.functions.Function2 {
    public final int first;
    public final long id;
    public final float scale;
    public final int offset;
    public final int extra;

    public FloatCall(int first, long id, float scale, int offset, int extra) {
        this.first = first;
        this.id = id;
        this.scale = scale;
        this.offset = offset;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedFlags) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedFlags).getClass();
        // offset goes through updateChangedFlags with bit 0 set to form the changed mask, and
        // extra is passed unchanged as the last argument. The incoming flags are only
        // type-checked, then ignored.
        FamilyScreens2.PercentLabel(this.first, this.id, this.scale, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.offset | 1), this.extra);
        return kotlin.Unit.INSTANCE;
    }
}
