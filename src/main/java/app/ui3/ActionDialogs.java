/*
 * Renders one of six fixed pieces of dialog content as a Compose function of a Composer and an int
 * of changed flags. The integer given at construction picks the branch in invoke. The static block
 * creates six shared instances with variants 0 to 5, and the lambda holders in this package wrap
 * those instances. Every branch first checks whether it may skip, and if so ends the group without
 * drawing.
 */
package app.ui3;

import app.ui.LocalizedStrings;
import app.ui2.AppComponents;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Composable dialog content; {@link #variant} selects which text or icon is shown. */
public final class ActionDialogs implements Function2 {
    public static final ActionDialogs AnyoneOpenDialog;
    public static final ActionDialogs AppNameDialog;
    public static final ActionDialogs LinkDialog;
    public static final ActionDialogs OpenInAppDialog;
    public static final ActionDialogs SpeakDialog;
    public static final ActionDialogs SpeakPromptDialog;
    /**
     * Branch selector read by invoke: 0 to 4 have their own cases, and any other value, including
     * 5 or a negative number, reaches the default branch.
     */
    public final int variant;

    public ActionDialogs(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // Only the low two bits of the flags are kept; for example, flags of 6 give 6 & 3 = 2. The
        // value 2 together with getSkipping() leads to skipToGroupEnd, and any other value draws
        // the content.
        int intValue = ((Number) obj2).intValue() & 3;
        switch (this.variant) {
            case 0:
                if (intValue == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // The literal text is used without going through LocalizedStrings, with 16L and
                // flags 6; variants 3 and 4 use the same call shape.
                AppComponents.PlainText("Открыть в другом приложении?", null, 16L, null, composer, 6);
                return Unit.INSTANCE;
            case 1:
                if (intValue == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    AppComponents.LoadingIndicator(androidx.compose.ui.Modifier.Companion, composer, 0, 0);
                }
                return Unit.INSTANCE;
            case 2:
                if (intValue == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Variant 2 draws the icon returned by micIcon(), with a localized string as
                    // its description.
                    PlainIcon.Icon(app.home.SearchSupportKt.micIcon(), LocalizedStrings.getLocalizedString("Сказать голосом"), composer, 0);
                }
                return Unit.INSTANCE;
            case 3:
                if (intValue == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                AppComponents.PlainText("Сделать ссылку?", null, 16L, null, composer, 6);
                return Unit.INSTANCE;
            case 4:
                if (intValue == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                AppComponents.PlainText("Кто угодно по ссылке сможет открыть вайб", null, 16L, null, composer, 6);
                return Unit.INSTANCE;
            default:
                if (intValue == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // The default branch, reached by variant 5, is the only text branch whose string
                // goes through LocalizedStrings, and it passes flags 0 instead of 6.
                AppComponents.PlainText(LocalizedStrings.getLocalizedString("Имя приложения"), null, 16L, null, composer, 0);
                return Unit.INSTANCE;
        }
    }

    static {
        // Changing a number here changes what every wrapping lambda holder shows, because they all
        // refer to these six instances.
        OpenInAppDialog = new ActionDialogs(0);
        SpeakDialog = new ActionDialogs(1);
        SpeakPromptDialog = new ActionDialogs(2);
        LinkDialog = new ActionDialogs(3);
        AnyoneOpenDialog = new ActionDialogs(4);
        AppNameDialog = new ActionDialogs(5);
    }
}
