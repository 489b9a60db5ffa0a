package app.home;

import androidx.compose.runtime.Composer;
import app.lira.LiraErrandRow;
import app.ui.ErrandCallScreens;
import app.ui.GlassComponents;
import app.ui.IconCache;
import app.ui.LocalizedStrings;
import app.ui2.ColorPalette;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Java class IconComposable implements Function2<Composer,Integer,Unit>
public final class IconComposable implements Function2 {

    /**
     * Kind 0 draws the tab's icon tinted with the accent color. Any other kind draws a localized
     * text label in the bad color.
     */
    public final int kind;

    public final LiraErrandRow tab;

    public final ColorPalette action;

    public IconComposable(LiraErrandRow tab, ColorPalette action, int kind) {
        this.kind = kind;
        this.tab = tab;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // When the low two bits of the changed value equal 2 and the composer allows
                // skipping, the previous output is kept and nothing is drawn.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    x0.e_2 icon;
                    // tab.kind must not be null, because equals is called on it. Only the exact
                    // lowercase "shop" and "call" get their own icons; anything else falls back to
                    // the task icon.
                    if (this.tab.kind.equals("shop")) {
                        icon = GlassComponents.getShoppingCartIcon();
                    } else if (this.tab.kind.equals("call")) {
                        icon = ErrandCallScreens.getPhoneIcon();
                    } else {
                        icon = IconCache.taskIcon;
                        if (icon == null) {
                            // builds the outlined task icon once and caches it
                            x0.d_2 builder = new x0.d_2("Outlined.Task", false);
                            int fillType = x0.A_2.a;
                            r0.N_2 fill = new r0.N_2(r0.q_2.b);
                            A6.p_2 path = new A6.p_2(2);
                            path.l(14.0F, 2.0F);
                            path.h(6.0F);
                            path.f(4.9F, 2.0F, 4.01F, 2.9F, 4.01F, 4.0F);
                            path.j(4.0F, 20.0F);
                            path.g(0.0F, 1.1F, 0.89F, 2.0F, 1.99F, 2.0F);
                            path.h(18.0F);
                            path.g(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                            path.q(8.0F);
                            path.j(14.0F, 2.0F);
                            path.e();
                            path.l(18.0F, 20.0F);
                            path.h(6.0F);
                            path.q(4.0F);
                            path.i(7.0F);
                            path.r(5.0F);
                            path.i(5.0F);
                            path.q(20.0F);
                            path.e();
                            path.l(8.82F, 13.05F);
                            path.j(7.4F, 14.46F);
                            path.j(10.94F, 18.0F);
                            path.k(5.66F, -5.66F);
                            path.k(-1.41F, -1.41F);
                            Q2.n_2.x(path, -4.24F, 4.24F, 8.82F, 13.05F);
                            x0.d_2.a(builder, path.b, 0, fill);
                            // The icon is cached only after the whole path has been added, so a
                            // cached icon is always complete.
                            icon = builder.b();
                            IconCache.taskIcon = icon;
                        }
                    }
                    SearchComponents.renderTileIcon(icon, this.action.accent, composer, 0);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The label depends only on whether tab.tone equals "live", and tone must be
                    // non-null. Both strings pass through LocalizedStrings before display.
                    String localizedString = this.tab.tone.equals("live") ? LocalizedStrings.getLocalizedString("Положить трубку и убрать") : LocalizedStrings.getLocalizedString("Убрать");
                    U.b2_2.b(localizedString, null, this.action.bad, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
