package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.shop.ShopOrder;
import app.shop.ShopScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restarts ShopScreenKt.orderRow with its order and close action (restart slot 18). */
public final class ScreenRestarter implements Function2<Composer, Integer, Unit> {
    public final int changed;
    public final ShopOrder order;
    public final Function0 action;
    public final int slot;

    public ScreenRestarter(int changed, ShopOrder order, Function0 action, int slot) {
        this.changed = changed;
        this.order = order;
        this.action = action;
        this.slot = slot;
    }

    @Override
    public Unit invoke(Composer composer, Integer force) {
        ShopScreenKt.orderRow(this.order, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
