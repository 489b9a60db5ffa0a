/*
 * Holds one shared Compose lambda per button or prompt text, so screens read a ready instance from
 * a static field. Each field wraps a singleton from TextButtonContent or PromptTextContent with
 * ComposableLambdaKt.composableLambdaInstance, passing an integer key and false for the tracked
 * argument. The fields are built in declaration order when the class is first initialised. Reading
 * TextButtonContent and PromptTextContent here first initialises those classes and their static
 * instances.
 */
package app.family;

/**
 * The class is abstract and has only static fields, so it is never instantiated; callers read the
 * fields directly.
 */
public abstract class ComposableSingletons {
    /**
     * The integer is the key recorded for this lambda's group. All nineteen keys in this class are
     * distinct, and a new field needs a key that none of the others use.
     */
    public static final androidx.compose.runtime.internal.ComposableLambda startCollectionLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-2072312762, false, TextButtonContent.START_COLLECTION);
    /**
     * There are four cancel variants here, CANCEL_ALT, CANCEL_ALT2, CANCEL_ALT3 and CANCEL. Each
     * is a separate TextButtonContent constant with its own field and key.
     */
    public static final androidx.compose.runtime.internal.ComposableLambda cancelAltLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-2002664888, false, TextButtonContent.CANCEL_ALT);
    /**
     * newRoundTitleLambda and newRoundMessageLambda wrap PromptTextContent modes 8 and 9, a title
     * and message pair.
     */
    public static final androidx.compose.runtime.internal.ComposableLambda newRoundTitleLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1088583219, false, PromptTextContent.newRoundTitle);
    public static final androidx.compose.runtime.internal.ComposableLambda newRoundMessageLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1053759282, false, PromptTextContent.newRoundMessage);
    public static final androidx.compose.runtime.internal.ComposableLambda suggestFamilyLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(241406040, false, TextButtonContent.SUGGEST_FAMILY);
    public static final androidx.compose.runtime.internal.ComposableLambda cancelAlt2Lambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1724580714, false, TextButtonContent.CANCEL_ALT2);
    public static final androidx.compose.runtime.internal.ComposableLambda cancelAlt3Lambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1947873057, false, TextButtonContent.CANCEL_ALT3);
    /**
     * removeAnswerTitleLambda and removeAnswerMessageLambda wrap modes 10 and 11. Mode 11 is drawn
     * by the default branch of PromptTextContent.invoke.
     */
    public static final androidx.compose.runtime.internal.ComposableLambda removeAnswerTitleLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-2033238426, false, PromptTextContent.removeAnswerTitle);
    public static final androidx.compose.runtime.internal.ComposableLambda removeAnswerMessageLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1989292583, false, PromptTextContent.removeAnswerMessage);
    /**
     * addOwnLambda wraps PromptTextContent mode 0.
     */
    public static final androidx.compose.runtime.internal.ComposableLambda addOwnLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(717683875, false, PromptTextContent.addOwn);
    /**
     * doneLambda sits among the prompt fields but wraps TextButtonContent.DONE, not a
     * PromptTextContent.
     */
    public static final androidx.compose.runtime.internal.ComposableLambda doneLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(336916229, false, TextButtonContent.DONE);
    /**
     * goalExampleLambda through addStepLambda wrap PromptTextContent modes 1 to 5 in order.
     */
    public static final androidx.compose.runtime.internal.ComposableLambda goalExampleLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-416349178, false, PromptTextContent.goalExample);
    public static final androidx.compose.runtime.internal.ComposableLambda amountExampleLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(211055118, false, PromptTextContent.amountExample);
    public static final androidx.compose.runtime.internal.ComposableLambda stepExampleLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(320174818, false, PromptTextContent.stepExample);
    public static final androidx.compose.runtime.internal.ComposableLambda contributionLabelLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-214638335, false, PromptTextContent.contributionLabel);
    public static final androidx.compose.runtime.internal.ComposableLambda addStepLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1402053597, false, PromptTextContent.addStep);
    public static final androidx.compose.runtime.internal.ComposableLambda cancelLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1573574899, false, TextButtonContent.CANCEL);
    /**
     * deleteGoalTitleLambda and deleteGoalMessageLambda wrap modes 6 and 7. Together with the
     * others, every one of the twelve PromptTextContent singletons is wrapped exactly once.
     */
    public static final androidx.compose.runtime.internal.ComposableLambda deleteGoalTitleLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(697764818, false, PromptTextContent.deleteGoalTitle);
    public static final androidx.compose.runtime.internal.ComposableLambda deleteGoalMessageLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-750242029, false, PromptTextContent.deleteGoalMessage);
}
