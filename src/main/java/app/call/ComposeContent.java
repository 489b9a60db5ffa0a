package app.call;

import app.ui.ErrandCallScreens;
import app.ui.IconSet;
import app.ui.LocalizedStrings;
import app.ui.RoomScreens;
import app.ui.TeamScreens;
import app.ui.TextUnits;
import app.ui2.ColorPalette;
import app.ui2.ThemeKt;

/**
 * Content for one section of a CallErrand. Mode 0 lists maySay and mode 1 lists mustNotSay. Mode 2
 * shows costText. Any other mode shows the cost section, which nests mode 2.
 */
public final class ComposeContent implements h6.e_2 {
    public final int mode;
    public final CallErrand $provider;
    public final ColorPalette $theme;

    public ComposeContent(CallErrand callErrand, ColorPalette colorPalette, int i) {
        this.mode = i;
        this.$provider = callErrand;
        this.$theme = colorPalette;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Y.q_2 composer = (Y.q_2) obj;
                // If the low two bits of the second argument equal 2 and composer.C() is true,
                // only composer.T() runs and nothing is emitted. Every branch here and in
                // DialogContent opens with this same check.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    // Items are joined with ", ". An empty maySay still draws the section with an
                    // empty body.
                    ErrandCallScreens.titledSection(IconSet.getIcon(), LocalizedStrings.getLocalizedString("Может сказать"), U5.n_2.N((Iterable) this.$provider.maySay, ", ", null, null, null, 62), new r0.q_2(this.$theme.ok), null, null, null, composer, 0, 112);
                }
                return T5.o_2.a;
            case 1:
                Y.q_2 composer2 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.C()) {
                    composer2.T();
                } else {
                    x0.e_2 closeIcon = TeamScreens.getCloseIcon();
                    String title = LocalizedStrings.getLocalizedString("Не скажет без вас");
                    String joinToString$default = U5.n_2.N((Iterable) this.$provider.mustNotSay, ", ", null, null, null, 62);
                    // When the joined mustNotSay text satisfies p6.j.Y, a fixed localized sentence
                    // is shown in its place.
                    if (p6.j.Y(joinToString$default)) {
                        joinToString$default = LocalizedStrings.getLocalizedString("номер полиса, диагнозы, оплату — спросит вас");
                    }
                    ErrandCallScreens.titledSection(closeIcon, title, joinToString$default, new r0.q_2(this.$theme.bad), null, null, null, composer2, 0, 112);
                }
                return T5.o_2.a;
            case 2:
                Y.q_2 composer3 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.C()) {
                    composer3.T();
                } else {
                    String str3 = this.$provider.costText;
                    composer3.Z(371009914);
                    X0.j fontFamily = (X0.j) composer3.j(ThemeKt.LocalFontFamily);
                    long textUnitPack = TextUnits.pack(15.0f, 4294967296L);
                    X0.w_2 fontWeight = new X0.w_2(500);
                    long textUnitPack2 = TextUnits.pack(0.0f, 8589934592L);
                    T0.N_2 textStyle = new T0.N_2(0L, textUnitPack, fontWeight, fontFamily, textUnitPack2, 0, 0L, 16777049);
                    composer3.p(false);
                    U.b2_2.b(str3, null, this.$theme.muted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer3, 0, 0, 65530);
                }
                return T5.o_2.a;
            default:
                Y.q_2 composer4 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.C()) {
                    composer4.T();
                } else {
                    x0.e_2 imageVector = RoomScreens.cachedIconAlt;
                    // The icon is built on first use and then stored in RoomScreens.cachedIconAlt.
                    // Later calls reuse it without rebuilding the path.
                    if (imageVector == null) {
                        x0.d_2 imageVectorBuilder = new x0.d_2("Outlined.Payments", false);
                        int i = x0.A_2.a;
                        r0.N_2 solidColor = new r0.N_2(r0.q_2.b);
                        A6.p_2 pathBuilder = new A6.p_2(2);
                        pathBuilder.l(19.0f, 14.0f);
                        pathBuilder.q(6.0f);
                        pathBuilder.g(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                        pathBuilder.h(3.0f);
                        pathBuilder.f(1.9f, 4.0f, 1.0f, 4.9f, 1.0f, 6.0f);
                        pathBuilder.r(8.0f);
                        pathBuilder.g(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.i(14.0f);
                        pathBuilder.f(18.1f, 16.0f, 19.0f, 15.1f, 19.0f, 14.0f);
                        pathBuilder.e();
                        pathBuilder.l(17.0f, 14.0f);
                        pathBuilder.h(3.0f);
                        pathBuilder.q(6.0f);
                        Q2.n_2.y(pathBuilder, 14.0f, 14.0f, 10.0f, 7.0f);
                        pathBuilder.g(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f);
                        pathBuilder.o(1.34f, 3.0f, 3.0f, 3.0f);
                        pathBuilder.o(3.0f, -1.34f, 3.0f, -3.0f);
                        pathBuilder.n(11.66f, 7.0f, 10.0f, 7.0f);
                        pathBuilder.e();
                        pathBuilder.l(23.0f, 7.0f);
                        pathBuilder.r(11.0f);
                        pathBuilder.g(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f);
                        pathBuilder.h(4.0f);
                        pathBuilder.g(0.0f, -1.0f, 0.0f, -0.9f, 0.0f, -2.0f);
                        pathBuilder.i(17.0f);
                        pathBuilder.q(7.0f);
                        pathBuilder.f(22.1f, 7.0f, 22.0f, 7.0f, 23.0f, 7.0f);
                        pathBuilder.e();
                        x0.d_2.a(imageVectorBuilder, pathBuilder.b, 0, solidColor);
                        x0.e_2 imageVectorBuild = imageVectorBuilder.b();
                        RoomScreens.cachedIconAlt = imageVectorBuild;
                        imageVector = imageVectorBuild;
                    }
                    String localizedString = LocalizedStrings.getLocalizedString("Стоимость");
                    int size = this.$provider.attempts.size();
                    // A count of zero or less becomes null, so the section gets no count line.
                    Number number = size;
                    String noCount = null;
                    if (size <= 0) {
                        number = null;
                    }
                    // The count line picks among the three |-separated forms by count. Mode 2 of
                    // this class, with the same provider and theme, supplies the trailing content.
                    ErrandCallScreens.titledSection(imageVector, localizedString, number != null ? LocalizedStrings.getPluralString(number.intValue(), "{n} звонок|{n} звонка|{n} звонков") : noCount, null, null, null, g0.i_2.d(-583973736, new ComposeContent(this.$provider, this.$theme, 2), composer4), composer4, 1572864, 56);
                }
                return T5.o_2.a;
        }
    }
}
