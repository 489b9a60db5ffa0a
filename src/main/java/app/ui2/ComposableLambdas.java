/*
 * Holds two composable lambdas that are built once when the class loads. headerContent wraps
 * SettingsComposablesKt.textButtonContent for a row, and sheetContent wraps the PhotoActionContent
 * fallback instance.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableLambdas {
    public static final ComposableLambdaImpl headerContent;
    public static final ComposableLambdaImpl sheetContent;

    static {
        kotlin.jvm.functions.Function3 textButton = (scope, composer, changed) -> { SettingsComposablesKt.textButtonContent((androidx.compose.foundation.layout.RowScope) scope, (androidx.compose.runtime.Composer) composer, (Integer) changed); return kotlin.Unit.INSTANCE; };
        // The integer is the key that ComposableLambdaImpl is built with; false marks the lambda
        // as not tracked.
        headerContent = new ComposableLambdaImpl(-2064185125, false, textButton);
        PhotoActionContent fallback = PhotoActionContent.photoActionFallbackLambda;
        sheetContent = new ComposableLambdaImpl(1908218526, false, fallback);
    }
}
