package app.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.shop.ShopScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restarts ShopScreenKt.sectionHeader with its title and colour (restart slot 1). */
public final class LabelRestarter implements Function2<Composer, Integer, Unit> {
    public final long color;
    public final String title;
    public final int changed;
    public final int slot;

    public LabelRestarter(long color, String title, int changed, int slot) {
        this.color = color;
        this.title = title;
        this.changed = changed;
        this.slot = slot;
    }

    @Override
    public Unit invoke(Composer composer, Integer force) {
        ShopScreenKt.sectionHeader(this.title, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
