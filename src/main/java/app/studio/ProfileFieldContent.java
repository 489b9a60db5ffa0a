/*
 * Composable bodies for field labels, with one shared instance per variant. Each invoke casts the
 * first argument to the Composer and reads the second as the changed mask. When the mask's low two
 * bits are 2 and the composer is skipping, the group is skipped. Otherwise the variant's localized
 * label is drawn with PlainText, passing 16L and nulls for the other options. Variants 0 to 3 and
 * 5 draw a label, and variant 4 draws nothing in either case.
 */
package app.studio;

import app.ui.LocalizedStrings;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProfileFieldContent implements Function2 {
    /**
     * The slots are created once and shared. ProfileFieldLambdas, StoreNameLambdas, DetailsLambdas
     * and ExtraLambdas wrap them in composable lambdas.
     */
    public static final ProfileFieldContent nameSlot = new ProfileFieldContent(0);
    public static final ProfileFieldContent linkNameSlot = new ProfileFieldContent(1);
    public static final ProfileFieldContent aboutSlot = new ProfileFieldContent(2);
    public static final ProfileFieldContent storeNameSlot = new ProfileFieldContent(3);
    public static final ProfileFieldContent emptySlot = new ProfileFieldContent(4);
    public static final ProfileFieldContent detailsSlot = new ProfileFieldContent(5);
    /**
     * Chooses the branch in invoke: 0 to 4 each have their own case, and 5 or any other value
     * falls to the default label.
     */
    public final int variant;

    public ProfileFieldContent(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
                // When the low two bits of the second argument equal 2 and composer.getSkipping() is true,
                // T() is called instead of drawing the label.
                if ((((Number) second).intValue() & 3) == 2 && composer.getSkipping()) {
                    // Skipping to the group end keeps whatever this group last drew, leaving the
                    // label as it was.
                    composer.skipToGroupEnd();
                } else {
                    app.ui2.AppComponents.PlainText(LocalizedStrings.getLocalizedString("Имя"), null, 16L, null, composer, 0);
                }
                return Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) first;
                if ((((Number) second).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    app.ui2.AppComponents.PlainText(LocalizedStrings.getLocalizedString("Имя в ссылке"), null, 16L, null, composer2, 0);
                }
                return Unit.INSTANCE;
            case 2:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) first;
                if ((((Number) second).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    app.ui2.AppComponents.PlainText(LocalizedStrings.getLocalizedString("О себе"), null, 16L, null, composer3, 0);
                }
                return Unit.INSTANCE;
            case 3:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) first;
                if ((((Number) second).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    app.ui2.AppComponents.PlainText(LocalizedStrings.getLocalizedString("Название в Store"), null, 16L, null, composer4, 0);
                }
                return Unit.INSTANCE;
            case 4:
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) first;
                // The empty slot only honours the skip; when not skipping it emits nothing and
                // still returns Unit.
                if ((((Number) second).intValue() & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer6 = (androidx.compose.runtime.Composer) first;
                if ((((Number) second).intValue() & 3) == 2 && composer6.getSkipping()) {
                    composer6.skipToGroupEnd();
                } else {
                    app.ui2.AppComponents.PlainText(LocalizedStrings.getLocalizedString("Подробности, если хотите"), null, 16L, null, composer6, 0);
                }
                return Unit.INSTANCE;
        }
    }
}
