package app.home;

import app.onboarding.OnboardingScreensKt;
import app.ui.HomeScreenKt2;
import app.ui.WebUiUtils;

/**
 * Routes to a screen by index. 0 shows the home screen, 1 the name scaffold, and any other value
 * the contact screen.
 */
public final class ActionDelegate implements h6.e_2 {
    public final int index;
    public final h6.a_2 onAction;
    public final h6.c_2 onCancel;

    public ActionDelegate(h6.c_2 onCancel2, h6.a_2 onAction2, int i, int index2) {
        this.index = index2;
        this.onCancel = onCancel2;
        this.onAction = onAction2;
    }

    /**
     * This constructor always sets index 1.
     */
    public ActionDelegate(h6.a_2 onAction2, h6.c_2 onCancel2, int i) {
        this.index = 1;
        this.onAction = onAction2;
        this.onCancel = onCancel2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.index) {
            case 0:
                ((Integer) changedArg).getClass();
                // Each screen receives the composer, then onAction, then onCancel, in that order.
                HomeScreenKt2.HomeScreen(Y.b_2.A(1), (Y.q_2) composerArg, this.onAction, this.onCancel);
                break;
            case 1:
                ((Integer) changedArg).getClass();
                WebUiUtils.nameScaffold(Y.b_2.A(49), (Y.q_2) composerArg, this.onAction, this.onCancel);
                break;
            default:
                ((Integer) changedArg).getClass();
                OnboardingScreensKt.showContactScreen(Y.b_2.A(7), (Y.q_2) composerArg, this.onAction, this.onCancel);
                break;
        }
        return T5.o_2.a;
    }
}
