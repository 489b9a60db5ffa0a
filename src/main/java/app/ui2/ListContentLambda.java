/*
 * Captures the arguments of one AppComponents.OptionList call and replays it with a supplied
 * composer. The field textstyle holds the Modifier and key holds the float; every field goes to
 * OptionList in constructor order.
 */
package app.ui2;

import java.util.List;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListContentLambda implements Function2 {
    public final List view;
    public final Object values;
    public final Modifier textstyle;
    public final float key;
    public final boolean enabled;
    public final String title;
    public final Function1 onSelect;
    public final int changed;
    public final int defaults;

    public ListContentLambda(List list, Object obj, Modifier modifier, float f, boolean z, String str, Function1 callback, int i, int i1) {
        this.view = list;
        this.values = obj;
        this.textstyle = modifier;
        this.key = f;
        this.enabled = z;
        this.title = str;
        this.onSelect = callback;
        this.changed = i;
        this.defaults = i1;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // The arguments keep constructor order. Only the changed bits are altered: their lowest
        // bit is set before updateChangedFlags runs, and the defaults pass as captured.
        AppComponents.OptionList(this.view, this.values, this.textstyle, this.key, this.enabled, this.title, this.onSelect, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
