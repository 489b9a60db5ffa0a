/*
 * Draws one of two parts of a LiraErrandRow, chosen by kind. Kind 0 draws a tile icon tinted with
 * the palette's accent color, and any other kind draws a text label in the palette's bad color.
 * Both branches apply the Compose skip check before drawing.
 */
package app.home;

import app.ui2.AppComponents;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.TaskKt;
import androidx.compose.runtime.Composer;
import app.lira.LiraErrandRow;
import app.ui.ErrandCallScreens;
import app.ui.GlassComponents;
import app.ui.LocalizedStrings;
import app.ui2.ColorPalette;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Java class IconComposable implements Function2<Composer,Integer,Unit>
public final class IconComposable implements Function2 {

    /**
     * 0 selects the icon branch; every other value selects the label branch.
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
                // When the low two bits of the changed flags equal 2 and the composer reports it
                // may skip, the group is skipped and nothing is emitted; otherwise the content is
                // drawn again.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    ImageVector icon;
                    // These are exact, case-sensitive matches. "shop" picks the cart icon, "call"
                    // picks the phone icon, and any other kind, for example "task", falls through
                    // to the outlined task icon. A null from getKind() would throw here.
                    if (this.tab.getKind().equals("shop")) {
                        icon = GlassComponents.getShoppingCartIcon();
                    } else if (this.tab.getKind().equals("call")) {
                        icon = ErrandCallScreens.getPhoneIcon();
                    } else {
                        // Outlined.Task from the material icon set (built once and cached there).
                        icon = TaskKt.getTask(Icons.Outlined.INSTANCE);
                    }
                    SearchComponents.renderTileIcon(icon, this.action.accent(), composer, 0);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Only a tone exactly equal to "live" picks the first of the two fixed
                    // strings, and every other tone gets the second; a null tone throws
                    // NullPointerException.
                    String localizedString = this.tab.getTone().equals("live") ? LocalizedStrings.getLocalizedString("Положить трубку и убрать") : LocalizedStrings.getLocalizedString("Убрать");
                    // The label gets null for the other optional arguments and a zero flags value.
                    AppComponents.PlainText(localizedString, null, this.action.bad(), null, composer, 0);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
