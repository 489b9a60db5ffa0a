/*
 * Re-runs one ChatComposables function with the stored card and the Composer it is given, in the
 * two-argument form Compose uses for recompose-scope lambdas. Kind chooses the function. Kind 0
 * runs PlanItem and kind 1 runs PlanStatus. Kinds 2 and 3 run CancelCallButton, and kinds 4–6 run
 * PlanActions. Kind 7 and any other kind run PlanDescription. The card is the only data passed
 * through, so each rerun draws from the card's state at that moment.
 */
package app.lira;

import app.ui.ChatComposables;

import androidx.compose.runtime.Composer;

public final class ThreadActionInvoker implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final LiraPlanCard owner;

    /**
     * The middle int parameter is accepted but not stored; only the card and kind are kept.
     */
    public ThreadActionInvoker(LiraPlanCard liraPlanCard, int i, int i2) {
        this.kind = i2;
        this.owner = liraPlanCard;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument must be a non-null Integer. The cast and getClass() throw before any
        // branch if it is not, and its value is otherwise unused.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.kind) {
            case 0:
                // Every branch passes androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1), whatever obj2 carried.
                int iChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.PlanItem(this.owner, composer, iChanged);
                return kotlin.Unit.INSTANCE;
            case 1:
                int iChanged2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.PlanStatus(this.owner, composer, iChanged2);
                return kotlin.Unit.INSTANCE;
            case 2:
                int iChanged3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.CancelCallButton(this.owner, composer, iChanged3);
                return kotlin.Unit.INSTANCE;
            case 3:
                int iChanged4 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.CancelCallButton(this.owner, composer, iChanged4);
                return kotlin.Unit.INSTANCE;
            case 4:
                int iChanged5 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.PlanActions(this.owner, composer, iChanged5);
                return kotlin.Unit.INSTANCE;
            case 5:
                int iChanged6 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.PlanActions(this.owner, composer, iChanged6);
                return kotlin.Unit.INSTANCE;
            case 6:
                int iChanged7 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.PlanActions(this.owner, composer, iChanged7);
                return kotlin.Unit.INSTANCE;
            case 7:
                int iChanged8 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.PlanDescription(this.owner, composer, iChanged8);
                return kotlin.Unit.INSTANCE;
            // Negative kinds and kinds 8 and above fall here along with 7, so an unexpected kind
            // renders PlanDescription.
            default:
                int iChanged9 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.PlanDescription(this.owner, composer, iChanged9);
                return kotlin.Unit.INSTANCE;
        }
    }
}
