package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.shop.ShopScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restarts ShopScreenKt.rulesDialog with its dismiss action (restart slot 13). */
public final class DialogRestarter implements Function2<Composer, Integer, Unit> {
    public final int changed;
    public final int slot;
    public final Function0 action;

    public DialogRestarter(int changed, int slot, Function0 action) {
        this.changed = changed;
        this.slot = slot;
        this.action = action;
    }

    @Override
    public Unit invoke(Composer composer, Integer force) {
        ShopScreenKt.rulesDialog(this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
