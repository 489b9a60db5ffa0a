package app.home;


import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import java.util.List;

/**
 * Repeats SearchComponents.SearchChips with the captured values. holder is the leading boolean and
 * index the int after it. The call always passes the constant 196609 through Y.b_2.A.
 */
public final class ListComposable implements Function2 {
    public final boolean holder;
    public final int index;
    public final List second;
    public final Function1 third;
    public final boolean flag;
    public final Function0 action;

    public ListComposable(boolean holder, int index, List list, Function1 callback, boolean flag, Function0 action, int changed) {
        this.holder = holder;
        this.index = index;
        this.second = list;
        this.third = callback;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        ((Number) changed).intValue();
        SearchComponents.SearchChips(this.holder, this.index, this.second, this.third, this.flag, this.action, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(196609));
        return Unit.INSTANCE;
    }
}
