package app.invite;

import app.ui.PeopleScreens;
import app.ui.TeamScreens;
import base.Unit;
import functions.Callback;
import functions.Function2;
import runtime.Composer;
import runtime.ComposerKt;

/**
 * kind picks among TeamList, ChoiceSection and PeopleList, and all three get the same callback.
 */
public final class IntSwitchCallback implements Function2 {
    public final int kind;
    public final Callback state;

    public IntSwitchCallback(int n, int n2, Callback callback) {
        this.kind = n2;
        this.state = callback;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.kind;
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        switch (n) {
            default: {
                // Kinds other than 0 to 2 use changed-flags 7, where the other branches use 1.
                int n2 = ComposerKt.updateChangedFlags(7);
                TeamScreens.TeamList(this.state, composer, n2);
                break;
            }
            // Kinds 1 and 2 render ChoiceSection with identical arguments.
            case 2: {
                int n2 = ComposerKt.updateChangedFlags(1);
                HelpScreen.ChoiceSection(this.state, composer, n2);
                break;
            }
            case 1: {
                int n2 = ComposerKt.updateChangedFlags(1);
                HelpScreen.ChoiceSection(this.state, composer, n2);
                break;
            }
            case 0: {
                int n2 = ComposerKt.updateChangedFlags(1);
                PeopleScreens.PeopleList(this.state, composer, n2);
            }
        }
        return Unit.INSTANCE;
    }
}
