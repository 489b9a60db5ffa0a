/*
 * Two shared composable content lambdas, each drawing one line of localized text through
 * AppComponents.PlainText. exitAction (variant 0) and retryAction (any other variant) differ only
 * in the literal they show, and TourLambdas wraps both.
 */
package app.tour;

import app.ui.LocalizedStrings;

import app.ui2.AppComponents;

public final class TourExitAction implements kotlin.jvm.functions.Function2 {
    public static final TourExitAction exitAction = new TourExitAction(0);
    public static final TourExitAction retryAction = new TourExitAction(1);
    public final int variant;

    public TourExitAction(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // The Int carries Compose change bits; only its low two bits are tested below.
        int intValue = ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                // Skip recomposition when nothing changed
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u0442\u0443\u0440\u0430?"), null, 16L, null, composer, 0);
                }
                return kotlin.Unit.INSTANCE;
            default:
                // Same skip rule as variant 0: with intValue 6, 6 & 3 is 2, so it skips when the
                // composer allows; with intValue 7 the result is 3 and the text is drawn.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("\u041f\u0440\u043e\u0439\u0442\u0438 \u0442\u0443\u0440 \u043c\u043e\u0436\u043d\u043e \u0441\u043d\u043e\u0432\u0430: \u00ab\u042f \u2192 \u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0438 \u0441\u043d\u043e\u0432\u0430\u00bb."), null, 16L, null, composer, 0);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
