/*
 * Draws one localized label for a widget kind. Index 0 shows a heading whose key depends on
 * whether the kind is Icon, and any other index shows the size label for that kind. Both branches
 * use the same skip test on the changed flags and take their colour from the stored palette.
 */
package app.home;

import app.ui2.AppComponents;
import app.ui.LocalizedStrings;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui2.ColorPalette;

public final class WidgetSizeContent implements Function2 {
    public final int index;
    public final AccountRequest widgetKind;
    public final ColorPalette labels;

    public WidgetSizeContent(AccountRequest widgetKind2, ColorPalette labels2, int i) {
        this.index = i;
        this.widgetKind = widgetKind2;
        this.labels = labels2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.index) {
            case 0:
                Composer composer = (Composer) composerArg;
                // Skip the text when nothing changed and the composer may skip
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // == compares the enum constant by identity. Icon selects home.toWidget, and
                    // every other kind, null included, selects home.widgetSize.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString(this.widgetKind == AccountRequest.Icon ? "home.toWidget" : "home.widgetSize"), null, this.labels.labelColor(), null, composer, 0);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            default:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // The key is built by appending the kind's key, so a kind whose getKey returns
                    // k looks up home.size.k. A null widgetKind throws NullPointerException here.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("home.size.".concat(this.widgetKind.getKey())), null, this.labels.contentColor(), null, composer2, 0);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
