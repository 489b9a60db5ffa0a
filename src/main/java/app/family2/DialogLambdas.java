/*
 * Creates six static ComposableLambdaImpl wrappers once, when the class loads, around
 * ScaffoldLambda.lambda12 through lambda17, each under its own fixed integer key. Those kinds only
 * run the skip check and return, so the wrapped content draws nothing.
 */
package app.family2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class DialogLambdas {
    public static final ComposableLambdaImpl lambda$_1786434973 = new ComposableLambdaImpl(-1786434973, false, ScaffoldLambda.lambda12);
    public static final ComposableLambdaImpl lambda$1865222938 = new ComposableLambdaImpl(1865222938, false, ScaffoldLambda.lambda13);
    public static final ComposableLambdaImpl lambda$_31765295 = new ComposableLambdaImpl(-31765295, false, ScaffoldLambda.lambda14);
    public static final ComposableLambdaImpl lambda$_1399819709 = new ComposableLambdaImpl(-1399819709, false, ScaffoldLambda.lambda15);
    public static final ComposableLambdaImpl lambda$1503689658 = new ComposableLambdaImpl(1503689658, false, ScaffoldLambda.lambda16);
    public static final ComposableLambdaImpl lambda$_207503206 = new ComposableLambdaImpl(-207503206, false, ScaffoldLambda.lambda17);
}
