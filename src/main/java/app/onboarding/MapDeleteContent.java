package app.onboarding;

import app.ui.LocalizedTextHelper;
import app.ui.TextUnits;
import app.ui2.ThemeKt;

/**
 * Four text blocks chosen by variant. The four shared instances below are the only ones created
 * here.
 */
public final class MapDeleteContent implements h6.e_2 {
    public static final MapDeleteContent dictateFix = new MapDeleteContent(0);
    public static final MapDeleteContent deleteTitle = new MapDeleteContent(1);
    public static final MapDeleteContent deleteBody = new MapDeleteContent(2);
    public static final MapDeleteContent deleteFailed = new MapDeleteContent(3);
    public final int $variant;

    public MapDeleteContent(int i) {
        this.$variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String strFormatLocalized;
        switch (this.$variant) {
            case 0:
                Y.q_2 composer = (Y.q_2) obj;
                // Rendering is skipped when the low two bits equal 2 and composer.C() holds. For
                // example, flags of 6 give 6 & 3 = 2.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    return T5.o_2.a;
                }
                strFormatLocalized = LocalizedTextHelper.formatLocalized("dictate.fix");
                // This block passes no style, unlike the other three.
                U.b2_2.b(strFormatLocalized, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return T5.o_2.a;
            case 1:
                Y.q_2 composer2 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.C()) {
                    composer2.T();
                    return T5.o_2.a;
                }
                String strFormatLocalized2 = LocalizedTextHelper.formatLocalized("me.map.delete.q");
                // Each Z call here has a p(false) right after the style. Keep the two paired when
                // editing.
                composer2.Z(371009914);
                // The question text passes 19 and 700 where the body and failure text pass 17 and
                // 400. The font family always comes from LocalFontFamily.
                T0.N_2 textStyle = new T0.N_2(0L, TextUnits.textUnit(19.0f, 4294967296L), new X0.w_2(700), (X0.j) composer2.j(ThemeKt.LocalFontFamily), TextUnits.textUnit(-0.01f, 8589934592L), 0, 0L, 16777049);
                composer2.p(false);
                U.b2_2.b(strFormatLocalized2, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer2, 0, 0, 65534);
                return T5.o_2.a;
            case 2:
                Y.q_2 composer3 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.C()) {
                    composer3.T();
                    return T5.o_2.a;
                }
                String strFormatLocalized3 = LocalizedTextHelper.formatLocalized("me.map.delete.body");
                composer3.Z(371009914);
                T0.N_2 textStyle2 = new T0.N_2(0L, TextUnits.textUnit(17.0f, 4294967296L), new X0.w_2(400), (X0.j) composer3.j(ThemeKt.LocalFontFamily), TextUnits.textUnit(0.0f, 8589934592L), 0, 0L, 16777049);
                composer3.p(false);
                U.b2_2.b(strFormatLocalized3, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle2, composer3, 0, 0, 65534);
                return T5.o_2.a;
            default:
                Y.q_2 composer4 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.C()) {
                    composer4.T();
                    return T5.o_2.a;
                }
                String strFormatLocalized4 = LocalizedTextHelper.formatLocalized("me.map.delete.failed");
                composer4.Z(371009914);
                // The failure text uses exactly the body's style values.
                T0.N_2 textStyle3 = new T0.N_2(0L, TextUnits.textUnit(17.0f, 4294967296L), new X0.w_2(400), (X0.j) composer4.j(ThemeKt.LocalFontFamily), TextUnits.textUnit(0.0f, 8589934592L), 0, 0L, 16777049);
                composer4.p(false);
                U.b2_2.b(strFormatLocalized4, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle3, composer4, 0, 0, 65534);
                return T5.o_2.a;
        }
    }
}
