/*
 * Holds nine shared ComposableLambda instances, each pairing a fixed key with prebuilt content
 * from PromptLambda or ActionButtonContent. The third argument is false for all nine.
 */
package app.family.ui;

import app.lambdas.ComposableLambda;

public abstract class PromptComposables {
    public static final ComposableLambda introComposable = new ComposableLambda(163758988, PromptLambda.introPrompt, false);

    public static final ComposableLambda voiceComposable = new ComposableLambda(2124609990, ActionButtonContent.SAVE_ACTION, false);

    public static final ComposableLambda voiceAltComposable = new ComposableLambda(257901316, ActionButtonContent.DELETE_ACTION, false);

    /**
     * Wraps voicePrompt, the microphone icon with a localized description.
     */
    public static final ComposableLambda linkComposable = new ComposableLambda(1233458126, PromptLambda.voicePrompt, false);

    public static final ComposableLambda linkAltComposable = new ComposableLambda(2044509016, ActionButtonContent.TOP_BAR, false);

    /**
     * DialogLambda kind 0 uses this as its button content.
     */
    public static final ComposableLambda logoutComposable = new ComposableLambda(-1856780865, ActionButtonContent.LINK_ACTION, false);

    public static final ComposableLambda logoutAltComposable = new ComposableLambda(-1733499199, ActionButtonContent.CANCEL_ACTION, false);

    public static final ComposableLambda expiredComposable = new ComposableLambda(388064710, PromptLambda.linkPrompt, false);

    public static final ComposableLambda expiredAltComposable = new ComposableLambda(-1697778105, PromptLambda.linkWarning, false);
}
