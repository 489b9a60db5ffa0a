package app.family;

/**
 * Wrappers built once when the class loads. Each pairs a fixed int with one shared content
 * instance and false. Keep each int with its content when moving or adding lines.
 */
public abstract class ComposableSingletons {
    /**
     * These initializers read statics of TextButtonContent and PromptTextContent, so those classes
     * are initialized first.
     */
    public static final g0.d_2 startCollectionLambda = new g0.d_2(-2072312762, TextButtonContent.START_COLLECTION, false);
    public static final g0.d_2 cancelAltLambda = new g0.d_2(-2002664888, TextButtonContent.CANCEL_ALT, false);
    public static final g0.d_2 newRoundTitleLambda = new g0.d_2(-1088583219, PromptTextContent.newRoundTitle, false);
    public static final g0.d_2 newRoundMessageLambda = new g0.d_2(-1053759282, PromptTextContent.newRoundMessage, false);
    public static final g0.d_2 suggestFamilyLambda = new g0.d_2(241406040, TextButtonContent.SUGGEST_FAMILY, false);
    public static final g0.d_2 cancelAlt2Lambda = new g0.d_2(-1724580714, TextButtonContent.CANCEL_ALT2, false);
    public static final g0.d_2 cancelAlt3Lambda = new g0.d_2(1947873057, TextButtonContent.CANCEL_ALT3, false);
    public static final g0.d_2 removeAnswerTitleLambda = new g0.d_2(-2033238426, PromptTextContent.removeAnswerTitle, false);
    public static final g0.d_2 removeAnswerMessageLambda = new g0.d_2(1989292583, PromptTextContent.removeAnswerMessage, false);
    public static final g0.d_2 addOwnLambda = new g0.d_2(717683875, PromptTextContent.addOwn, false);
    public static final g0.d_2 doneLambda = new g0.d_2(336916229, TextButtonContent.DONE, false);
    public static final g0.d_2 goalExampleLambda = new g0.d_2(-416349178, PromptTextContent.goalExample, false);
    public static final g0.d_2 amountExampleLambda = new g0.d_2(211055118, PromptTextContent.amountExample, false);
    public static final g0.d_2 stepExampleLambda = new g0.d_2(320174818, PromptTextContent.stepExample, false);
    public static final g0.d_2 contributionLabelLambda = new g0.d_2(-214638335, PromptTextContent.contributionLabel, false);
    public static final g0.d_2 addStepLambda = new g0.d_2(1402053597, PromptTextContent.addStep, false);
    public static final g0.d_2 cancelLambda = new g0.d_2(-1573574899, TextButtonContent.CANCEL, false);
    public static final g0.d_2 deleteGoalTitleLambda = new g0.d_2(697764818, PromptTextContent.deleteGoalTitle, false);
    public static final g0.d_2 deleteGoalMessageLambda = new g0.d_2(-750242029, PromptTextContent.deleteGoalMessage, false);
}
