package app.call;

import g0.d_2;

/** Composable lambda singletons for the call dialogs. */
public abstract class ActionTable {
    /**
     * Each field is built once when the class loads and then shared, so every use reads the same
     * instance.
     */
    public static final d_2 actionFirst;
    public static final d_2 actionSecond;
    public static final d_2 actionThird;
    public static final d_2 actionFourth;
    public static final d_2 actionFifth;
    public static final d_2 actionSixth;
    public static final d_2 actionSeventh;
    public static final d_2 actionEighth;
    public static final d_2 actionNinth;
    public static final d_2 actionTenth;
    public static final d_2 actionEleventh;

    static {
        actionFirst = new d_2(0x43D79A10, DialogContent.contentEmpty, false);
        actionSecond = new d_2(0x7275AD4, DialogContent.contentNoCharge, false);
        // This is the only entry here that takes a ButtonLabelFunction value instead of
        // DialogContent.
        actionThird = new d_2(0x1B07407C, ButtonLabelFunction.abortButton, false);
        actionFourth = new d_2(-0x14A8E37E, DialogContent.contentRideDone, false);
        actionFifth = new d_2(-0x21A8A359, DialogContent.contentWaiting, false);
        actionSixth = new d_2(0x61DBC14A, DialogContent.contentCancelRide, false);
        actionSeventh = new d_2(0x7159ABB8, DialogContent.contentArrived, false);
        actionEighth = new d_2(0xAAD666F, DialogContent.contentConfirm, false);
        actionNinth = new d_2(0x6AE8F11D, DialogContent.contentRate, false);
        actionTenth = new d_2(-0x3415266E, DialogContent.contentCallNow, false);
        actionEleventh = new d_2(-0x229AEC77, DialogContent.contentCallDone, false);
    }
}
