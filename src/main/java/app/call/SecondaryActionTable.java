package app.call;

import g0.d_2;

/** Further composable lambda singletons for the call dialogs. */
public abstract class SecondaryActionTable {
    public static final d_2 actionTwelfth;
    public static final d_2 actionThirteenth;
    public static final d_2 actionFourteenth;
    public static final d_2 actionFifteenth;

    static {
        actionTwelfth = new d_2(0x27B0CE4A, ButtonLabelFunction.dismissButton, false);
        actionThirteenth = new d_2(0x11E0720F, DialogContent.contentCancelTrip, false);
        actionFourteenth = new d_2(-0x1F37EFB0, DialogContent.contentCancelDriver, false);
        actionFifteenth = new d_2(0x77C459B2, DialogContent.contentDefault, false);
    }
}
