/*
 * Draws a single text or icon chosen by index, colouring it from the palette supplied at
 * construction. Each index maps to exactly one PlainText or PlainIcon call, so a caller that wants
 * both a text and an icon needs two instances. Every branch applies the same skip test on the
 * changed flags before drawing, and every branch returns Unit.
 */
package app.home;

import app.ui2.AppComponents;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.AutoFixHighKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.icons.MathUtils;
import app.ui.BackHandlerIcons;
import app.ui.CalendarIcons;
import app.ui.DeleteAppIcons;
import app.ui.EditIcons;
import app.ui.LocalizedStrings;
import app.ui.ReportIcons;
import app.ui.TourScreens;
import app.ui2.ColorPalette;
import app.webview.js.FamilyIcons;

/**
 * Implements Function2 so an instance can be handed to compose wherever a composable lambda taking
 * a composer and changed flags is expected.
 */
public final class HomeMenuContent implements Function2 {
    /**
     * Indices 0 to 21 each have their own case. 22 and every other value, negatives included,
     * reach the default label.
     */
    public final int index;
    /**
     * Only three colours are read from it: labelColor, contentColor and destructiveColor. Each
     * branch picks one, and the choice is fixed per index.
     */
    public final ColorPalette palette;

    public HomeMenuContent(ColorPalette colorPalette, int i) {
        // No range check is made here; invoke alone decides what an index means.
        this.index = i;
        this.palette = colorPalette;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Held once so every branch can break out to the single return below.
        Unit unit = Unit.INSTANCE;
        ColorPalette colorPalette = this.palette;
        switch (this.index) {
            case 0:
                Composer composer = (Composer) composerArg;
                // Each branch skips when nothing changed and the composer may skip
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // Text branches pass their string through getLocalizedString. This branch uses
                    // a dotted key, while most later branches pass the display text itself as the
                    // key. The trailing 0 is PlainText's flags argument.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("home.move.title"), null, colorPalette.labelColor(), null, composer, 0);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            case 1:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // The literal goes straight to PlainText without a lookup, and its trailing
                    // flags are 6 instead of 0. Indices 9 and 11 follow the same pattern of a
                    // literal with 6.
                    AppComponents.PlainText("@", null, colorPalette.labelColor(), null, composer2, 6);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            case 2:
                Composer composer3 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    // Indices 0, 1 and 2 use labelColor, while index 3 and the other entries that
                    // are not destructive use contentColor.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Кто делает"), null, colorPalette.labelColor(), null, composer3, 0);
                    break;
                } else {
                    composer3.skipToGroupEnd();
                    break;
                }
            case 3:
                Composer composer4 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer4.getSkipping()) {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Никто"), null, colorPalette.contentColor(), null, composer4, 0);
                    break;
                } else {
                    composer4.skipToGroupEnd();
                    break;
                }
            case 4:
                Composer composer5 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer5.getSkipping()) {
                    // Indices 4, 5, 18 and 19 draw in destructiveColor. Every other index uses
                    // labelColor or contentColor.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Удалить дело"), null, colorPalette.destructiveColor(), null, composer5, 0);
                    break;
                } else {
                    composer5.skipToGroupEnd();
                    break;
                }
            case 5:
                Composer composer6 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer6.getSkipping()) {
                    // Index 5 differs from index 4 only in its text. Both use destructiveColor and
                    // flags 0.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Удалить фото"), null, colorPalette.destructiveColor(), null, composer6, 0);
                    break;
                } else {
                    composer6.skipToGroupEnd();
                    break;
                }
            case 6:
                Composer composer7 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer7.getSkipping()) {
                    // All icon cases call PlainIcon with the same trailing arguments. Only the icon
                    // and its colour differ.
                    AppComponents.PlainIcon(MathUtils.getIcon(), null, null, colorPalette.contentColor(), composer7, 48);
                    break;
                } else {
                    composer7.skipToGroupEnd();
                    break;
                }
            case 7:
                Composer composer8 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer8.getSkipping()) {
                    // The text at index 7 and the icon at index 8 both use contentColor.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Переименовать"), null, colorPalette.contentColor(), null, composer8, 0);
                    break;
                } else {
                    composer8.skipToGroupEnd();
                    break;
                }
            case 8:
                Composer composer9 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer9.getSkipping()) {
                    // The icon indices are 6, 8, 10, 12, 15, 17, 19, 20 and 21. Each icon comes
                    // from a static getter, except index 12, which reads the material icon set
                    // directly.
                    AppComponents.PlainIcon(BackHandlerIcons.getDriveRenameIcon(), null, null, colorPalette.contentColor(), composer9, 48);
                    break;
                } else {
                    composer9.skipToGroupEnd();
                    break;
                }
            case 9:
                Composer composer10 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer10.getSkipping()) {
                    // Shown exactly as written, since this text bypasses getLocalizedString. Its
                    // flags are 6, as with the other literals.
                    AppComponents.PlainText("Изменить", null, colorPalette.contentColor(), null, composer10, 6);
                    break;
                } else {
                    composer10.skipToGroupEnd();
                    break;
                }
            case 10:
                Composer composer11 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer11.getSkipping()) {
                    AppComponents.PlainIcon(EditIcons.getEditIcon(), null, null, colorPalette.contentColor(), composer11, 48);
                    break;
                } else {
                    composer11.skipToGroupEnd();
                    break;
                }
            case 11:
                Composer composer12 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer12.getSkipping()) {
                    // Like index 9, this is a literal drawn in contentColor with flags 6.
                    AppComponents.PlainText("Ремикс", null, colorPalette.contentColor(), null, composer12, 6);
                    break;
                } else {
                    composer12.skipToGroupEnd();
                    break;
                }
            case 12:
                Composer composer13 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer13.getSkipping()) {
                    // Outlined.AutoFixHigh from the material icon set (built once and cached there).
                    ImageVector value = AutoFixHighKt.getAutoFixHigh(Icons.Outlined.INSTANCE);
                    AppComponents.PlainIcon(value, null, null, colorPalette.contentColor(), composer13, 48);
                    break;
                } else {
                    composer13.skipToGroupEnd();
                    break;
                }
            case 13:
                Composer composer14 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer14.getSkipping()) {
                    // Indices 13, 14, 16 and 18 and the default branch all look their text up and
                    // pass flags 0.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Обновить"), null, colorPalette.contentColor(), null, composer14, 0);
                    break;
                } else {
                    composer14.skipToGroupEnd();
                    break;
                }
            case 14:
                Composer composer15 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer15.getSkipping()) {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Что не так"), null, colorPalette.contentColor(), null, composer15, 0);
                    break;
                } else {
                    composer15.skipToGroupEnd();
                    break;
                }
            case 15:
                Composer composer16 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer16.getSkipping()) {
                    AppComponents.PlainIcon(ReportIcons.getReportIcon(), null, null, colorPalette.contentColor(), composer16, 48);
                    break;
                } else {
                    composer16.skipToGroupEnd();
                    break;
                }
            case 16:
                Composer composer17 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer17.getSkipping()) {
                    // Looked up and drawn in contentColor, like indices 13 and 14.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Пожаловаться"), null, colorPalette.contentColor(), null, composer17, 0);
                    break;
                } else {
                    composer17.skipToGroupEnd();
                    break;
                }
            case 17:
                Composer composer18 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer18.getSkipping()) {
                    // Index 17 draws this icon in contentColor, whereas index 19 draws its icon in
                    // destructiveColor.
                    AppComponents.PlainIcon(DeleteAppIcons.getDeleteAppIcon(), null, null, colorPalette.contentColor(), composer18, 48);
                    break;
                } else {
                    composer18.skipToGroupEnd();
                    break;
                }
            case 18:
                Composer composer19 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer19.getSkipping()) {
                    // The text at index 18 shares destructiveColor with the icon at index 19.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Удалить приложение"), null, colorPalette.destructiveColor(), null, composer19, 0);
                    break;
                } else {
                    composer19.skipToGroupEnd();
                    break;
                }
            case 19:
                Composer composer20 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer20.getSkipping()) {
                    AppComponents.PlainIcon(TourScreens.getDeleteIcon(), null, null, colorPalette.destructiveColor(), composer20, 48);
                    break;
                } else {
                    composer20.skipToGroupEnd();
                    break;
                }
            case 20:
                Composer composer21 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer21.getSkipping()) {
                    // Indices 20 and 21 are icons only. The text that follows them in the
                    // numbering is the default branch, not a numbered case.
                    AppComponents.PlainIcon(CalendarIcons.getCalendarIcon(), null, null, colorPalette.contentColor(), composer21, 48);
                    break;
                } else {
                    composer21.skipToGroupEnd();
                    break;
                }
            case 21:
                Composer composer22 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer22.getSkipping()) {
                    // FamilyIcons comes from a different package from the other icon getters but
                    // is called the same way.
                    AppComponents.PlainIcon(FamilyIcons.getFamilyIcon(), null, null, colorPalette.contentColor(), composer22, 48);
                    break;
                } else {
                    composer22.skipToGroupEnd();
                    break;
                }
            // Any index above 21 or below 0 lands here, so an out-of-range index shows this label
            // rather than failing.
            default:
                Composer composer23 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer23.getSkipping()) {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("В семью"), null, colorPalette.contentColor(), null, composer23, 0);
                    break;
                } else {
                    // Reached only when the low bits equal 2 and the composer reports skipping;
                    // nothing is drawn on this path.
                    composer23.skipToGroupEnd();
                    break;
                }
        }
        // Unit is returned on the skip path as well, since Function2 must produce a result.
        return unit;
    }
}
