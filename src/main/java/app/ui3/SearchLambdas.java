package app.ui3;

import g0.d_2;

public abstract class SearchLambdas {
    public static final d_2 nameLambda;

    static {
        // nameLambda shows the default ActionDialogs branch, the only one whose text goes through
        // LocalizedStrings.
        ActionDialogs actionDialogs = ActionDialogs.AppNameDialog;
        nameLambda = new d_2(-2017809111, actionDialogs, false);
    }
}
