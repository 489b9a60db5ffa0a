package app.home;

import app.ui.LocalizedTextHelper;
import app.ui2.ColorPalette;

/**
 * Draws one text label for a widget-size screen. The index picks which label is drawn and which
 * palette colour it uses.
 */
public final class WidgetSizeContent implements h6.e_2 {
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
                Y.q_2 composer = (Y.q_2) composerArg;
                // Skip the text when nothing changed and the composer may skip
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer.C()) {
                    // Any widgetKind other than AccountRequest.Icon, including null, reads the
                    // "home.widgetSize" key.
                    U.b2_2.b(LocalizedTextHelper.formatLocalized(this.widgetKind == AccountRequest.Icon ? "home.toWidget" : "home.widgetSize"), null, this.labels.labelColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
                    break;
                } else {
                    composer.T();
                    break;
                }
            default:
                Y.q_2 composer2 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer2.C()) {
                    // The key is "home.size." plus widgetKind.key, so a key of "small" reads
                    // "home.size.small". A null widgetKind or a null key throws
                    // NullPointerException here.
                    U.b2_2.b(LocalizedTextHelper.formatLocalized("home.size.".concat(this.widgetKind.key)), null, this.labels.contentColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 131066);
                    break;
                } else {
                    composer2.T();
                    break;
                }
        }
        return T5.o_2.a;
    }
}
