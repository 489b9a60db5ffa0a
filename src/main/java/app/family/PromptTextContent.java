/*
 * Provides twelve shared Compose lambdas, each drawing one fixed text by passing it with a
 * Composer to U.b2_2.b. The static block builds one instance for each mode from 0 to 11, and
 * invoke switches on that mode to pick the string. Every mode except 2 sends its text through
 * LocalizedStrings.getLocalizedString first. ComposableSingletons wraps each instance once in a
 * composable lambda, which is how these texts reach the UI.
 */
package app.family;

import app.ui.LocalizedStrings;

/**
 * The raw Function2 lets Compose call the lambda with the Composer and the changed flags as plain
 * Objects.
 */
public final class PromptTextContent implements kotlin.jvm.functions.Function2 {
    /**
     * Each field is bound once, in the static block, to a fixed mode and is read by the
     * ComposableSingletons field with the matching name.
     */
    public static final PromptTextContent addOwn;
    public static final PromptTextContent goalExample;
    public static final PromptTextContent amountExample;
    public static final PromptTextContent stepExample;
    public static final PromptTextContent contributionLabel;
    public static final PromptTextContent addStep;
    public static final PromptTextContent deleteGoalTitle;
    public static final PromptTextContent deleteGoalMessage;
    public static final PromptTextContent newRoundTitle;
    public static final PromptTextContent newRoundMessage;
    public static final PromptTextContent removeAnswerTitle;
    public static final PromptTextContent removeAnswerMessage;
    /**
     * Modes 0 to 10 have their own cases. Mode 11 and any other value fall to the default branch.
     */
    public final int mode;

    static {
        // Instances are created in mode order when the class is first initialised, so they exist
        // before ComposableSingletons reads them.
        addOwn = new PromptTextContent(0);
        goalExample = new PromptTextContent(1);
        amountExample = new PromptTextContent(2);
        stepExample = new PromptTextContent(3);
        contributionLabel = new PromptTextContent(4);
        addStep = new PromptTextContent(5);
        deleteGoalTitle = new PromptTextContent(6);
        deleteGoalMessage = new PromptTextContent(7);
        newRoundTitle = new PromptTextContent(8);
        newRoundMessage = new PromptTextContent(9);
        removeAnswerTitle = new PromptTextContent(10);
        removeAnswerMessage = new PromptTextContent(11);
    }

    /**
     * The constructor is public, so further instances can be made. Any mode outside 0 to 10 still
     * shows the same text as mode 11.
     */
    public PromptTextContent(int mode) {
        this.mode = mode;
    }

    /**
     * Called with the current Composer and an int of change flags; every path returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both casts throw ClassCastException unless the first argument is a Composer and the
        // second a Number.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Each case has the same shape: the skip check, then one call to U.b2_2.b with a fixed
        // text and the same trailing arguments. A new mode needs a case here and a singleton in
        // the static block.
        switch (this.mode) {
            case 0:
                // Skip check repeated in every case: when the low two bits of changed equal 2 and
                // composer.getSkipping() is true, composer.skipToGroupEnd() is called and nothing is drawn.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 0 is the addOwn instance. The localized string becomes the first argument,
                // and the composer is passed near the end with flags of 0.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0441\u0432\u043e\u0451"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 1:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 1 is goalExample, wrapped by goalExampleLambda.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u041d\u0430\u043f\u0440\u0438\u043c\u0435\u0440, \u043c\u043e\u0440\u0435 \u0432 \u0438\u044e\u043b\u0435"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 2:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 2 is amountExample, the only case that skips LocalizedStrings, so its text
                // is the same in every locale. It also passes 6 instead of 0 in the argument after
                // the composer.
                U.b2_2.b("300 000 \u20bd", null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 3:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 3 is stepExample, wrapped by stepExampleLambda.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u0428\u0430\u0433, \u043d\u0430\u043f\u0440\u0438\u043c\u0435\u0440 \u00ab\u0432\u044b\u0431\u0440\u0430\u0442\u044c \u043e\u0431\u043e\u0438\u00bb"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 4:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 4 is contributionLabel, wrapped by contributionLabelLambda.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u0421\u043a\u043e\u043b\u044c\u043a\u043e \u0432\u043d\u0435\u0441\u0442\u0438"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 5:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 5 is addStep, wrapped by addStepLambda.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u0415\u0449\u0451 \u0448\u0430\u0433"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 6:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 6 is deleteGoalTitle. ComposableSingletons pairs it with deleteGoalMessage,
                // mode 7.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0446\u0435\u043b\u044c?"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 7:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 7 is deleteGoalMessage, the message half of that pair.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u0426\u0435\u043b\u044c \u043f\u0440\u043e\u043f\u0430\u0434\u0451\u0442 \u0443 \u0432\u0441\u0435\u0439 \u0441\u0435\u043c\u044c\u0438 \u0432\u043c\u0435\u0441\u0442\u0435 \u0441 \u043e\u0442\u043c\u0435\u0442\u043a\u0430\u043c\u0438."), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 8:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 8 is newRoundTitle, paired in ComposableSingletons with newRoundMessage,
                // mode 9.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u041d\u0430\u0447\u0430\u0442\u044c \u043d\u043e\u0432\u044b\u0439 \u0441\u0431\u043e\u0440 \u041a\u0430\u0440\u0442\u044b?"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 9:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 9 is newRoundMessage; like every localized case, its string is looked up
                // again on each call that is not skipped.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u041a\u0430\u0436\u0434\u044b\u0439 \u043e\u0442\u0432\u0435\u0442\u0438\u0442 \u0437\u0430\u043d\u043e\u0432\u043e. \u041f\u0440\u043e\u0448\u043b\u0430\u044f \u043a\u0430\u0440\u0442\u0430 \u043e\u0441\u0442\u0430\u043d\u0435\u0442\u0441\u044f \u043f\u0443\u043d\u043a\u0442\u0438\u0440\u043e\u043c \u2014 \u0432\u0438\u0434\u043d\u043e, \u0447\u0442\u043e \u0438\u0437\u043c\u0435\u043d\u0438\u043b\u043e\u0441\u044c."), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 10:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // Mode 10 is removeAnswerTitle, the last mode with its own case.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u0423\u0431\u0440\u0430\u0442\u044c \u0432\u0430\u0448 \u043e\u0442\u0432\u0435\u0442 \u0438\u0437 \u041a\u0430\u0440\u0442\u044b?"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            // This branch is reached by removeAnswerMessage, mode 11, and by any mode outside 0 to
            // 10, so all of them draw the text below.
            default:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // The text is looked up through LocalizedStrings like every other case except mode
                // 2.
                U.b2_2.b(LocalizedStrings.getLocalizedString("\u041a\u0430\u0440\u0442\u0430 \u043f\u0435\u0440\u0435\u0441\u0447\u0438\u0442\u0430\u0435\u0442\u0441\u044f \u0431\u0435\u0437 \u0432\u0430\u0448\u0438\u0445 \u043e\u0442\u0432\u0435\u0442\u043e\u0432. \u041e\u0442\u0432\u0435\u0442\u0438\u0442\u044c \u0441\u043d\u043e\u0432\u0430 \u043c\u043e\u0436\u043d\u043e \u0432 \u043b\u044e\u0431\u043e\u0439 \u043c\u043e\u043c\u0435\u043d\u0442."), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
        }
    }
}
