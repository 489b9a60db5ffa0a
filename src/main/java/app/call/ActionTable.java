/*
 * Builds eleven composable lambda wrappers once, when the class is first loaded, and exposes them
 * as constants so the call dialogs reuse the same instances rather than creating new lambdas on
 * each composition. Ten wrap content lambdas from DialogContent. One wraps the content of a button
 * label taken from ButtonLabelFunction's companion.
 */
package app.call;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/** Composable lambda singletons for the call dialogs. */
public abstract class ActionTable {
    public static final ComposableLambdaImpl actionFirst;
    public static final ComposableLambdaImpl actionSecond;
    public static final ComposableLambdaImpl actionThird;
    public static final ComposableLambdaImpl actionFourth;
    public static final ComposableLambdaImpl actionFifth;
    public static final ComposableLambdaImpl actionSixth;
    public static final ComposableLambdaImpl actionSeventh;
    public static final ComposableLambdaImpl actionEighth;
    public static final ComposableLambdaImpl actionNinth;
    public static final ComposableLambdaImpl actionTenth;
    public static final ComposableLambdaImpl actionEleventh;

    static {
        // Each wrapper gets a fixed integer key, false for its tracked setting, and the block it
        // invokes.
        actionFirst = new ComposableLambdaImpl(0x43D79A10, false, DialogContent.ContentEmpty);
        actionSecond = new ComposableLambdaImpl(0x7275AD4, false, DialogContent.ContentNoCharge);
        // Unlike its neighbours, this block is obtained by calling getContent on the label from
        // ButtonLabelFunction.Companion.getDontInterrupt, so that companion is touched while this
        // class initialises.
        actionThird = new ComposableLambdaImpl(0x1B07407C, false, ButtonLabelFunction.Companion.getDontInterrupt().getContent());
        actionFourth = new ComposableLambdaImpl(-0x14A8E37E, false, DialogContent.ContentRideDone);
        actionFifth = new ComposableLambdaImpl(-0x21A8A359, false, DialogContent.ContentWaiting);
        actionSixth = new ComposableLambdaImpl(0x61DBC14A, false, DialogContent.ContentCancelRide);
        actionSeventh = new ComposableLambdaImpl(0x7159ABB8, false, DialogContent.ContentArrived);
        actionEighth = new ComposableLambdaImpl(0xAAD666F, false, DialogContent.ContentConfirm);
        actionNinth = new ComposableLambdaImpl(0x6AE8F11D, false, DialogContent.ContentRate);
        actionTenth = new ComposableLambdaImpl(-0x3415266E, false, DialogContent.ContentCallNow);
        actionEleventh = new ComposableLambdaImpl(-0x229AEC77, false, DialogContent.ContentCallDone);
    }
}
