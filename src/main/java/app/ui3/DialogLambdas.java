package app.ui3;

import g0.d_2;

/**
 * The wrappers are built once, when the class is loaded, and then shared.
 */
public abstract class DialogLambdas {
    public static final d_2 linkLambda;
    public static final d_2 openWithAppLambda;
    public static final d_2 speakLambda;

    static {
        openWithAppLambda = new d_2(1613602965, DialogButtonContent.OpenWithAppContent, false);
        speakLambda = new d_2(1703663255, DialogButtonContent.SpeakContent, false);
        // linkLambda wraps OpenInAppDialog, which is variant 0 of ActionDialogs.
        linkLambda = new d_2(71322140, ActionDialogs.OpenInAppDialog, false);
    }
}
