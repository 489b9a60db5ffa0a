package app.ui3;

import g0.d_2;

public abstract class MenuLambdas {
    public static final d_2 blockLambda;
    public static final d_2 inviteLambda;
    public static final d_2 optionsLambda;

    static {
        // inviteLambda reuses variant 1 of ActionDialogs (the loading indicator), and blockLambda
        // reuses variant 2 (the speech icon).
        ActionDialogs actionDialogs = ActionDialogs.SpeakDialog;
        inviteLambda = new d_2(150840109, actionDialogs, false);
        ActionDialogs actionDialogs2 = ActionDialogs.SpeakPromptDialog;
        blockLambda = new d_2(1320297187, actionDialogs2, false);
        optionsLambda = new d_2(-480140499, DialogButtonContent.OptionsContent, false);
    }
}
