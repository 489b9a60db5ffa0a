/*
 * Renders one of four pieces of call-errand UI, chosen by mode, from the data of a CallErrand and
 * the colours of a ColorPalette. Modes 0 and 1 draw titled sections that list the provider's
 * maySay and mustNotSay entries. Mode 2 draws the provider's cost text, and the default mode draws
 * a cost section whose subtitle counts attempts. The default mode builds a second instance in mode
 * 2 and hands it to that section as its content, so one instance nests another. The three fields
 * are set once in the constructor and only read afterwards.
 */
package app.call;

import app.ui.ErrandCallScreens;
import app.ui.LocalizedStrings;
import app.ui2.ColorPalette;
import app.lira.ComposeForJava;

public final class ComposeContent implements kotlin.jvm.functions.Function2 {
    public final int mode;
    /**
     * Source of every value shown: maySay, mustNotSay, costText and the attempts list.
     */
    public final CallErrand $provider;
    public final ColorPalette $theme;

    /**
     * Arguments come in the order provider, theme, mode, unlike the field order. Modes 0, 1 and 2
     * pick their own case, and any other value reaches the default case.
     */
    public ComposeContent(CallErrand callErrand, ColorPalette colorPalette, int i) {
        this.mode = i;
        this.$provider = callErrand;
        this.$theme = colorPalette;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                // If the low two bits of the second argument equal 2 and composer.getSkipping() is true,
                // only composer.skipToGroupEnd() runs and nothing is emitted. Every branch here and in
                // DialogContent opens with this same check.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The list is joined with ", " and no prefix or suffix. A limit of -1 means no
                    // truncation, so ["a", "b"] becomes "a, b" and the "..." marker is never
                    // added. An empty list gives an empty string here, with no fallback text as in
                    // mode 1.
                    ErrandCallScreens.titledSection(androidx.compose.material.icons.outlined.CheckKt.getCheck(androidx.compose.material.icons.Icons.Outlined.INSTANCE), LocalizedStrings.getLocalizedString("Может сказать"), kotlin.collections.CollectionsKt.joinToString((Iterable) this.$provider.getMaySay(), ", ", "", "", -1, "...", null), ComposeForJava.color(this.$theme.ok()), null, null, null, composer, 0, 112);
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    androidx.compose.ui.graphics.vector.ImageVector closeIcon = androidx.compose.material.icons.outlined.CloseKt.getClose(androidx.compose.material.icons.Icons.Outlined.INSTANCE);
                    String title = LocalizedStrings.getLocalizedString("Не скажет без вас");
                    String joinToString$default = kotlin.collections.CollectionsKt.joinToString((Iterable) this.$provider.getMustNotSay(), ", ", "", "", -1, "...", null);
                    // When the joined mustNotSay text is blank, a fixed localized sentence
                    // is shown in its place.
                    if (kotlin.text.StringsKt.isBlank(joinToString$default)) {
                        joinToString$default = LocalizedStrings.getLocalizedString("номер полиса, диагнозы, оплату — спросит вас");
                    }
                    ErrandCallScreens.titledSection(closeIcon, title, joinToString$default, ComposeForJava.color(this.$theme.bad()), null, null, null, composer2, 0, 112);
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    String str3 = this.$provider.getCostText();
                    androidx.compose.ui.text.TextStyle textStyle = ComposeForJava.textStyle(15.0f, 500, composer3, 0);
                    app.ui2.AppComponents.PlainText(str3, null, this.$theme.muted(), textStyle, composer3, 0);
                }
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    androidx.compose.ui.graphics.vector.ImageVector imageVector = androidx.compose.material.icons.outlined.PaymentsKt.getPayments(androidx.compose.material.icons.Icons.Outlined.INSTANCE);
                    String localizedString = LocalizedStrings.getLocalizedString("Стоимость");
                    int size = this.$provider.getAttempts().size();
                    Number number = size;
                    String noCount = null;
                    // An empty attempts list leaves number null, so the section gets a null
                    // subtitle. With 3 attempts, the count 3 and the three-form template go to
                    // getPluralString.
                    if (size <= 0) {
                        number = null;
                    }
                    // The content slot is a remembered composable lambda that wraps a new
                    // ComposeContent in mode 2 over the same provider and theme, so the cost text
                    // is drawn inside this section.
                    ErrandCallScreens.titledSection(imageVector, localizedString, number != null ? LocalizedStrings.getPluralString(number.intValue(), "{n} звонок|{n} звонка|{n} звонков") : noCount, null, null, null, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-583973736, true, new ComposeContent(this.$provider, this.$theme, 2), composer4, 54), composer4, 1572864, 56);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
