/*
 * Renders one line of localized text inside a Compose composition, with the string and style
 * chosen by $variant. The runtime calls each of the four shared instances as a two-argument
 * function that takes the Composer and an int of change flags, and every call returns Unit.
 * Variant 0 passes a null style to AppComponents.PlainText. Variant 1 builds a bold style with
 * size value 19, and variant 2 and every other value build a regular style with size value 17. All
 * styled cases take their font family from the LocalFontFamily composition local.
 */
package app.onboarding;

import app.ui.LocalizedStrings;
import app.ui.TextUnits;
import app.ui2.AppComponents;
import app.ui2.ThemeKt;

public final class MapDeleteContent implements kotlin.jvm.functions.Function2 {
    /**
     * Variant 0 renders the dictate.fix string, and VoiceComposableKeys wraps this instance as its
     * deleteKey content.
     */
    public static final MapDeleteContent dictateFix = new MapDeleteContent(0);
    public static final MapDeleteContent deleteTitle = new MapDeleteContent(1);
    public static final MapDeleteContent deleteBody = new MapDeleteContent(2);
    /**
     * Value 3 has no case of its own, so it falls to default, which renders the delete-failed
     * text.
     */
    public static final MapDeleteContent deleteFailed = new MapDeleteContent(3);
    /**
     * Set once at construction and read on every invoke to pick the branch.
     */
    public final int $variant;

    public MapDeleteContent(int i) {
        this.$variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String strFormatLocalized;
        switch (this.$variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                // When the low two bits of the flags equal 2 and the composer reports that it may
                // skip, nothing is emitted and skipToGroupEnd closes the group, so unchanged
                // content is not drawn again.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                strFormatLocalized = LocalizedStrings.getLocalizedString("dictate.fix");
                AppComponents.PlainText(strFormatLocalized, null, 16L, null, composer, 0);
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                String strFormatLocalized2 = LocalizedStrings.getLocalizedString("me.map.delete.q");
                // The replace group must be closed before PlainText is called, and every styled
                // branch uses the same group key.
                composer2.startReplaceGroup(371009914);
                // consume reads the font family from the nearest provider of LocalFontFamily, so
                // the text follows whatever theme is supplied above this call.
                androidx.compose.ui.text.TextStyle textStyle = app.shop.ShopTextParts.textStyle(TextUnits.textUnit(19.0f, 4294967296L), new androidx.compose.ui.text.font.FontWeight(700), (androidx.compose.ui.text.font.FontFamily) composer2.consume(ThemeKt.LocalFontFamily), TextUnits.textUnit(-0.01f, 8589934592L));
                composer2.endReplaceGroup();
                AppComponents.PlainText(strFormatLocalized2, null, 16L, textStyle, composer2, 0);
                return kotlin.Unit.INSTANCE;
            case 2:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                String strFormatLocalized3 = LocalizedStrings.getLocalizedString("me.map.delete.body");
                composer3.startReplaceGroup(371009914);
                androidx.compose.ui.text.TextStyle textStyle2 = app.shop.ShopTextParts.textStyle(TextUnits.textUnit(17.0f, 4294967296L), new androidx.compose.ui.text.font.FontWeight(400), (androidx.compose.ui.text.font.FontFamily) composer3.consume(ThemeKt.LocalFontFamily), TextUnits.textUnit(0.0f, 8589934592L));
                composer3.endReplaceGroup();
                AppComponents.PlainText(strFormatLocalized3, null, 16L, textStyle2, composer3, 0);
                return kotlin.Unit.INSTANCE;
            // Any variant outside 0 to 2 lands here, negative values included.
            default:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                String strFormatLocalized4 = LocalizedStrings.getLocalizedString("me.map.delete.failed");
                composer4.startReplaceGroup(371009914);
                androidx.compose.ui.text.TextStyle textStyle3 = app.shop.ShopTextParts.textStyle(TextUnits.textUnit(17.0f, 4294967296L), new androidx.compose.ui.text.font.FontWeight(400), (androidx.compose.ui.text.font.FontFamily) composer4.consume(ThemeKt.LocalFontFamily), TextUnits.textUnit(0.0f, 8589934592L));
                composer4.endReplaceGroup();
                AppComponents.PlainText(strFormatLocalized4, null, 16L, textStyle3, composer4, 0);
                return kotlin.Unit.INSTANCE;
        }
    }
}
