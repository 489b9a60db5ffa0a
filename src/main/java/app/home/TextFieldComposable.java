/*
 * Restart lambda for a place-results section. It keeps two strings, a list, a Claim, two booleans,
 * a Function1 and the caller's flags, and forwards them with the supplied Composer to
 * SearchComponents.PlaceResultsSection.
 */
package app.home;


import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import java.util.List;

public final class TextFieldComposable implements Function2 {
    public final String holder;
    public final List second;
    public final Function1 third;
    public final boolean flag;
    public final String text;
    public final Claim claim;
    public final int changed;
    public final int defaults;
    public final boolean value;

    /**
     * Constructor order differs from field order: text follows holder, and the list, flag, claim
     * and value come before the callback, which invoke passes last before the Composer.
     */
    public TextFieldComposable(String holder, String text, List list, boolean flag, Claim claim, boolean value, Function1 callback, int changed, int defaults) {
        this.holder = holder;
        this.text = text;
        this.second = list;
        this.flag = flag;
        this.claim = claim;
        this.value = value;
        this.third = callback;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Number) changedArg).intValue();
        SearchComponents.PlaceResultsSection(this.holder, this.text, this.second, this.flag, this.claim, this.value, this.third, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
