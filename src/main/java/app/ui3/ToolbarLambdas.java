package app.ui3;

import g0.d_2;

public abstract class ToolbarLambdas {
    public static final d_2 feedLambda;
    public static final d_2 mineLambda;
    public static final d_2 profileLambda;
    public static final d_2 shareLambda;
    public static final d_2 vibeLambda;

    static {
        vibeLambda = new d_2(1724203667, DialogButtonContent.VibeContent, false);
        feedLambda = new d_2(-639637995, DialogButtonContent.FeedContent, false);
        // shareLambda shows variant 3 and mineLambda shows variant 4 of ActionDialogs. Changing
        // those variants changes these toolbar entries.
        ActionDialogs actionDialogs = ActionDialogs.LinkDialog;
        shareLambda = new d_2(-1805661350, actionDialogs, false);
        ActionDialogs actionDialogs2 = ActionDialogs.AnyoneOpenDialog;
        mineLambda = new d_2(-840098533, actionDialogs2, false);
        profileLambda = new d_2(-515603003, DialogButtonContent.ProfileContent, false);
    }
}
