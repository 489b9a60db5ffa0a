/*
 * Holds three shared ComposableLambda instances, each binding a fixed key to prebuilt content:
 * dismiss-button content and two prompt texts.
 */
package app.family.ui;

import app.lambdas.ComposableLambda;

public abstract class DialogComposables {
    public static final ComposableLambda firstComposable = new ComposableLambda(783844287, ActionButtonContent.DISMISS_ACTION, false);

    public static final ComposableLambda secondComposable = new ComposableLambda(-1003141350, PromptLambda.logoutPrompt, false);

    public static final ComposableLambda thirdComposable = new ComposableLambda(-1135465095, PromptLambda.linkExpired, false);
}
