/*
 * Packs the arguments of either the search screen or a store row into one two-argument function
 * that compose invokes with a composer and changed flags. Fields are stored as Object or as shared
 * types and are cast back in invoke according to index.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.studio.VibeCard;
import app.ui.StoreScreens;

/**
 * The constructor used fixes the index. The VibeCard constructor sets 1 and the Function1 constructor
 * sets 0.
 */
public final class HomeDialogContent implements Function2 {
    public final int index;
    /**
     * Holds a Function1 for the search screen (index 0) or a VibeCard for the store row (index 1).
     * In the same way, payload holds a String or a Function0.
     */
    public final Object dismissable;
    public final boolean target;
    public final boolean onConfirm;
    public final Function0 onDismiss;
    public final Object payload;

    public HomeDialogContent(VibeCard dismissable2, boolean target2, boolean onConfirm2, Function0 onDismiss2, Function0 payload2, int i) {
        this.index = 1;
        this.dismissable = dismissable2;
        this.target = target2;
        this.onConfirm = onConfirm2;
        this.onDismiss = onDismiss2;
        this.payload = payload2;
    }

    public HomeDialogContent(Function1 dismissable2, Function0 onDismiss2, boolean target2, String payload2, boolean onConfirm2, int i) {
        this.index = 0;
        this.dismissable = dismissable2;
        this.onDismiss = onDismiss2;
        this.target = target2;
        this.payload = payload2;
        this.onConfirm = onConfirm2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.index) {
            case 0:
                ((Integer) changedArg).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                // The two targets take the same fields in different orders. The search screen gets
                // onDismiss second and payload fourth, while StoreRow gets target and onConfirm
                // before onDismiss and payload.
                SearchComponents.SearchScreen((Function1) this.dismissable, this.onDismiss, this.target, (String) this.payload, this.onConfirm, (Composer) composerArg, changed);
                break;
            default:
                ((Integer) changedArg).getClass();
                // The casts here match the types the VibeCard constructor stores, because that
                // constructor is the only one that sets index 1.
                StoreScreens.StoreRow((VibeCard) this.dismissable, this.target, this.onConfirm, this.onDismiss, (Function0) this.payload, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return Unit.INSTANCE;
    }
}
