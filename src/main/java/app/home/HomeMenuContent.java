package app.home;

import app.icons.MathUtils;
import app.ui.BackHandlerIcons;
import app.ui.CalendarIcons;
import app.ui.ChainJsonKt;
import app.ui.DeleteAppIcons;
import app.ui.EditIcons;
import app.ui.LocalizedStrings;
import app.ui.LocalizedTextHelper;
import app.ui.ReportIcons;
import app.ui.TourScreens;
import app.ui2.ColorPalette;
import app.webview.js.FamilyIcons;

/**
 * Supplies one menu piece, a text label or an icon, for each index. Indexes 0 to 21 have their own
 * case. Any other value, including a negative one, falls to the default label.
 */
public final class HomeMenuContent implements h6.e_2 {
    public final int index;
    public final ColorPalette palette;

    public HomeMenuContent(ColorPalette colorPalette, int i) {
        this.index = i;
        this.palette = colorPalette;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        T5.o_2 unit = T5.o_2.a;
        ColorPalette colorPalette = this.palette;
        // Colour rule: cases 0 to 2 use labelColor. The removal entries, cases 4, 5, 18 and 19,
        // use destructiveColor. Every other case uses contentColor. Changing the palette recolours
        // the whole menu, while editing one case recolours only that entry.
        switch (this.index) {
            case 0:
                Y.q_2 composer = (Y.q_2) composerArg;
                // Each branch skips when nothing changed and the composer may skip
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer.C()) {
                    // Only this title is looked up by key through formatLocalized. The other
                    // translated labels pass their text to getLocalizedString.
                    U.b2_2.b(LocalizedTextHelper.formatLocalized("home.move.title"), null, colorPalette.labelColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
                    break;
                } else {
                    composer.T();
                    break;
                }
            case 1:
                Y.q_2 composer2 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer2.C()) {
                    // "@" is drawn as given, with no lookup, and passes 6 where the looked-up
                    // labels pass 0.
                    U.b2_2.b("@", null, colorPalette.labelColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer2, 6, 0, 131066);
                    break;
                } else {
                    composer2.T();
                    break;
                }
            case 2:
                Y.q_2 composer3 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer3.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Кто делает"), null, colorPalette.labelColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer3, 0, 0, 131066);
                    break;
                } else {
                    composer3.T();
                    break;
                }
            case 3:
                Y.q_2 composer4 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer4.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Никто"), null, colorPalette.contentColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer4, 0, 0, 131066);
                    break;
                } else {
                    composer4.T();
                    break;
                }
            case 4:
                Y.q_2 composer5 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer5.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Удалить дело"), null, colorPalette.destructiveColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer5, 0, 0, 131066);
                    break;
                } else {
                    composer5.T();
                    break;
                }
            case 5:
                Y.q_2 composer6 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer6.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Удалить фото"), null, colorPalette.destructiveColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer6, 0, 0, 131066);
                    break;
                } else {
                    composer6.T();
                    break;
                }
            case 6:
                Y.q_2 composer7 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer7.C()) {
                    // All icon cases call U.P.b with the same trailing arguments. Only the icon
                    // and its colour differ.
                    U.P.b(MathUtils.getIcon(), null, null, colorPalette.contentColor, composer7, 48, 4);
                    break;
                } else {
                    composer7.T();
                    break;
                }
            case 7:
                Y.q_2 composer8 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer8.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Переименовать"), null, colorPalette.contentColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer8, 0, 0, 131066);
                    break;
                } else {
                    composer8.T();
                    break;
                }
            case 8:
                Y.q_2 composer9 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer9.C()) {
                    U.P.b(BackHandlerIcons.getDriveRenameIcon(), null, null, colorPalette.contentColor, composer9, 48, 4);
                    break;
                } else {
                    composer9.T();
                    break;
                }
            case 9:
                Y.q_2 composer10 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer10.C()) {
                    // Like case 11, this text is drawn as given, with no localized lookup, and
                    // passes 6 rather than 0.
                    U.b2_2.b("Изменить", null, colorPalette.contentColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer10, 6, 0, 131066);
                    break;
                } else {
                    composer10.T();
                    break;
                }
            case 10:
                Y.q_2 composer11 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer11.C()) {
                    U.P.b(EditIcons.getEditIcon(), null, null, colorPalette.contentColor, composer11, 48, 4);
                    break;
                } else {
                    composer11.T();
                    break;
                }
            case 11:
                Y.q_2 composer12 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer12.C()) {
                    U.b2_2.b("Ремикс", null, colorPalette.contentColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer12, 6, 0, 131066);
                    break;
                } else {
                    composer12.T();
                    break;
                }
            case 12:
                Y.q_2 composer13 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer13.C()) {
                    // The vector lives in the static ChainJsonKt.icon. It is built on the first
                    // draw that reaches this case and reused afterwards, and clearing that field
                    // makes the next draw rebuild it.
                    x0.e_2 value = ChainJsonKt.icon;
                    // Build the Outlined.AutoFixHigh vector once and cache it
                    if (value == null) {
                        // Paths are added in this order: right sparkle, left sparkle, lower
                        // sparkle, then the wand.
                        x0.d_2 builder = new x0.d_2("Outlined.AutoFixHigh", false);
                        int fillType = x0.A_2.a;
                        r0.N_2 rightSparkleFill = new r0.N_2(r0.q_2.b);
                        // The right sparkle starts at (20, 7). The left one repeats every offset
                        // from (8.5, 7), which is 11.5 units further left.
                        A6.p_2 rightSparkle = A0.a_2.v(20.0f, 7.0f, 0.94f, -2.06f);
                        rightSparkle.k(2.06f, -0.94f);
                        rightSparkle.k(-2.06f, -0.94f);
                        rightSparkle.k(-0.94f, -2.06f);
                        rightSparkle.k(-0.94f, 2.06f);
                        Q2.n_2.s(rightSparkle, -2.06f, 0.94f, 2.06f, 0.94f);
                        x0.d_2.a(builder, rightSparkle.b, 0, rightSparkleFill);
                        r0.N_2 leftSparkleFill = new r0.N_2(r0.q_2.b);
                        A6.p_2 leftSparkle = A0.a_2.v(8.5f, 7.0f, 0.94f, -2.06f);
                        leftSparkle.k(2.06f, -0.94f);
                        leftSparkle.k(-2.06f, -0.94f);
                        leftSparkle.k(-0.94f, -2.06f);
                        leftSparkle.k(-0.94f, 2.06f);
                        Q2.n_2.s(leftSparkle, -2.06f, 0.94f, 2.06f, 0.94f);
                        x0.d_2.a(builder, leftSparkle.b, 0, leftSparkleFill);
                        r0.N_2 lowerSparkleFill = new r0.N_2(r0.q_2.b);
                        // The lower sparkle starts at (20, 12.5), 5.5 below the right one. It uses
                        // the same offsets with every sign flipped, so (0.94, -2.06) becomes
                        // (-0.94, 2.06).
                        A6.p_2 lowerSparkle = A0.a_2.v(20.0f, 12.5f, -0.94f, 2.06f);
                        lowerSparkle.k(-2.06f, 0.94f);
                        lowerSparkle.k(2.06f, 0.94f);
                        lowerSparkle.k(0.94f, 2.06f);
                        lowerSparkle.k(0.94f, -2.06f);
                        Q2.n_2.s(lowerSparkle, 2.06f, -0.94f, -2.06f, -0.94f);
                        x0.d_2.a(builder, lowerSparkle.b, 0, lowerSparkleFill);
                        r0.N_2 wandFill = new r0.N_2(r0.q_2.b);
                        // The wand outline starts at (17.71, 9.12). Two more subpaths follow after
                        // the outline closes.
                        A6.p_2 wand = A0.a_2.v(17.71f, 9.12f, -2.83f, -2.83f);
                        wand.f(14.68f, 6.1f, 14.43f, 6.0f, 14.17f, 6.0f);
                        wand.g(-0.26f, 0.0f, -0.51f, 0.1f, -0.71f, 0.29f);
                        wand.j(2.29f, 17.46f);
                        wand.g(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f);
                        wand.k(2.83f, 2.83f);
                        wand.f(5.32f, 21.9f, 5.57f, 22.0f, 5.83f, 22.0f);
                        wand.o(0.51f, -0.1f, 0.71f, -0.29f);
                        wand.k(11.17f, -11.17f);
                        wand.f(18.1f, 10.15f, 18.1f, 9.51f, 17.71f, 9.12f);
                        wand.e();
                        // This subpath starts at (14.17, 8.42), and the A0.a_2.q call three lines
                        // down ends at the same point. Change both together.
                        wand.l(14.17f, 8.42f);
                        wand.k(1.41f, 1.41f);
                        wand.j(14.41f, 11.0f);
                        A0.a_2.q(wand, 13.0f, 9.59f, 14.17f, 8.42f);
                        // This subpath starts at (5.83, 19.59), which is also the end point of the
                        // A0.a_2.q call that follows. Keep the two in step.
                        wand.l(5.83f, 19.59f);
                        wand.k(-1.41f, -1.41f);
                        wand.j(11.59f, 11.0f);
                        A0.a_2.q(wand, 13.0f, 12.41f, 5.83f, 19.59f);
                        x0.d_2.a(builder, wand.b, 0, wandFill);
                        // The vector is built and cached only after all four paths are added. If
                        // the build throws midway, the cache stays null and the next draw retries.
                        value = builder.b();
                        ChainJsonKt.icon = value;
                    }
                    U.P.b(value, null, null, colorPalette.contentColor, composer13, 48, 4);
                    break;
                } else {
                    composer13.T();
                    break;
                }
            case 13:
                Y.q_2 composer14 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer14.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Обновить"), null, colorPalette.contentColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer14, 0, 0, 131066);
                    break;
                } else {
                    composer14.T();
                    break;
                }
            case 14:
                Y.q_2 composer15 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer15.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Что не так"), null, colorPalette.contentColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer15, 0, 0, 131066);
                    break;
                } else {
                    composer15.T();
                    break;
                }
            case 15:
                Y.q_2 composer16 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer16.C()) {
                    U.P.b(ReportIcons.getReportIcon(), null, null, colorPalette.contentColor, composer16, 48, 4);
                    break;
                } else {
                    composer16.T();
                    break;
                }
            case 16:
                Y.q_2 composer17 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer17.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Пожаловаться"), null, colorPalette.contentColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer17, 0, 0, 131066);
                    break;
                } else {
                    composer17.T();
                    break;
                }
            case 17:
                Y.q_2 composer18 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer18.C()) {
                    U.P.b(DeleteAppIcons.getDeleteAppIcon(), null, null, colorPalette.contentColor, composer18, 48, 4);
                    break;
                } else {
                    composer18.T();
                    break;
                }
            case 18:
                Y.q_2 composer19 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer19.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Удалить приложение"), null, colorPalette.destructiveColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer19, 0, 0, 131066);
                    break;
                } else {
                    composer19.T();
                    break;
                }
            case 19:
                Y.q_2 composer20 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer20.C()) {
                    U.P.b(TourScreens.getDeleteIcon(), null, null, colorPalette.destructiveColor, composer20, 48, 4);
                    break;
                } else {
                    composer20.T();
                    break;
                }
            case 20:
                Y.q_2 composer21 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer21.C()) {
                    U.P.b(CalendarIcons.getCalendarIcon(), null, null, colorPalette.contentColor, composer21, 48, 4);
                    break;
                } else {
                    composer21.T();
                    break;
                }
            case 21:
                Y.q_2 composer22 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer22.C()) {
                    U.P.b(FamilyIcons.getFamilyIcon(), null, null, colorPalette.contentColor, composer22, 48, 4);
                    break;
                } else {
                    composer22.T();
                    break;
                }
            // This covers index 22 and every value outside 0 to 21.
            default:
                Y.q_2 composer23 = (Y.q_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer23.C()) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("В семью"), null, colorPalette.contentColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer23, 0, 0, 131066);
                    break;
                } else {
                    composer23.T();
                    break;
                }
        }
        return unit;
    }
}
