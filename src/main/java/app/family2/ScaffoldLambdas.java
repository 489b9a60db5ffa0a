/*
 * Creates six static ComposableLambdaImpl wrappers once, when the class loads, around
 * ScaffoldLambda.lambda0 through lambda5, each under its own fixed key. Only the one wrapping kind
 * 5 draws content, the Switch; the others compose nothing.
 */
package app.family2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ScaffoldLambdas {
    public static final ComposableLambdaImpl lambda$190580964 = new ComposableLambdaImpl(190580964, false, ScaffoldLambda.lambda0);
    public static final ComposableLambdaImpl lambda$_1448142201 = new ComposableLambdaImpl(-1448142201, false, ScaffoldLambda.lambda1);
    public static final ComposableLambdaImpl lambda$740641681 = new ComposableLambdaImpl(740641681, false, ScaffoldLambda.lambda2);
    public static final ComposableLambdaImpl lambda$_2015576714 = new ComposableLambdaImpl(-2015576714, false, ScaffoldLambda.lambda3);
    public static final ComposableLambdaImpl lambda$_1929940910 = new ComposableLambdaImpl(-1929940910, false, ScaffoldLambda.lambda4);
    public static final ComposableLambdaImpl lambda$1707703146 = new ComposableLambdaImpl(1707703146, false, ScaffoldLambda.lambda5);
}
