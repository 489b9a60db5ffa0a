/*
 * Holds one composable lambda, built when the class loads, that wraps PhotoActionContent mode 0,
 * which shows a localized text label.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class DefaultContentHolder {
    public static final ComposableLambdaImpl defaultContent;

    static {
        PhotoActionContent content = PhotoActionContent.photoActionContentLambda;
        defaultContent = new ComposableLambdaImpl(-924807634, false, content);
    }
}
