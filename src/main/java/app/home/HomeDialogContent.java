package app.home;

import app.studio.VibeCard;
import app.ui.StoreScreens;

/**
 * The constructor used fixes the index. The VibeCard constructor sets 1 and the h6.c_2 constructor
 * sets 0.
 */
public final class HomeDialogContent implements h6.e_2 {
    public final int index;
    public final Object dismissable;
    public final boolean target;
    public final boolean onConfirm;
    public final h6.a_2 onDismiss;
    public final Object payload;

    public HomeDialogContent(VibeCard dismissable2, boolean target2, boolean onConfirm2, h6.a_2 onDismiss2, h6.a_2 payload2, int i) {
        this.index = 1;
        this.dismissable = dismissable2;
        this.target = target2;
        this.onConfirm = onConfirm2;
        this.onDismiss = onDismiss2;
        this.payload = payload2;
    }

    public HomeDialogContent(h6.c_2 dismissable2, h6.a_2 onDismiss2, boolean target2, String payload2, boolean onConfirm2, int i) {
        this.index = 0;
        this.dismissable = dismissable2;
        this.onDismiss = onDismiss2;
        this.target = target2;
        this.payload = payload2;
        this.onConfirm = onConfirm2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // dismissable and payload hold different types depending on the constructor. The casts
        // below depend on that pairing, and a mismatch throws ClassCastException.
        switch (this.index) {
            case 0:
                ((Integer) changedArg).getClass();
                int changed = Y.b_2.A(1);
                SearchComponents.SearchScreen((h6.c_2) this.dismissable, this.onDismiss, this.target, (String) this.payload, this.onConfirm, (Y.q_2) composerArg, changed);
                break;
            default:
                ((Integer) changedArg).getClass();
                StoreScreens.storeRow((VibeCard) this.dismissable, this.target, this.onConfirm, this.onDismiss, (h6.a_2) this.payload, (Y.q_2) composerArg, Y.b_2.A(1));
                break;
        }
        return T5.o_2.a;
    }
}
