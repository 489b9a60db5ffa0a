/*
 * Creates five static ComposableLambdaImpl wrappers once, when the class loads, each under its own
 * fixed integer key. They wrap ScaffoldLambda's shared instances lambda6 through lambda10, and all
 * five of those kinds only run the skip check and return.
 */
package app.family2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ButtonLambdas {
    /**
     * The wrapper is static final, so every user of this field shares the one object.
     */
    public static final ComposableLambdaImpl lambda$2123225581 = new ComposableLambdaImpl(2123225581, false, ScaffoldLambda.lambda6);
    public static final ComposableLambdaImpl lambda$_688446890 = new ComposableLambdaImpl(-688446890, false, ScaffoldLambda.lambda7);
    public static final ComposableLambdaImpl lambda$1051252017 = new ComposableLambdaImpl(1051252017, false, ScaffoldLambda.lambda8);
    public static final ComposableLambdaImpl lambda$_478065621 = new ComposableLambdaImpl(-478065621, false, ScaffoldLambda.lambda9);
    public static final ComposableLambdaImpl lambda$860426634 = new ComposableLambdaImpl(860426634, false, ScaffoldLambda.lambda10);
}
