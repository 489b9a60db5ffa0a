/*
 * Re-invokes one of two composable renderers with arguments captured at construction, as a
 * Function2 taking a Composer and a changed-flags integer. The kind set by the chosen constructor
 * picks the renderer, and holder changes type with it: a SphereResult for kind 0 and an ArrayList
 * for kind 1.
 */
package app.home;

import androidx.compose.ui.Modifier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.onboarding.SphereResult;
import app.ui.HomeScreenKt2;
import app.ui.ProgressViewsKtKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;

// Java class ActionCallWrapper implements Function2<Composer,Integer,Unit>
public final class ActionCallWrapper implements Function2 {

    /**
     * 0 from the SphereResult constructor and 1 from the ArrayList constructor; any value other
     * than 0 takes the list branch.
     */
    public final int kind;

    public final Object holder;

    public final long id;

    public final Modifier theme;

    public final int flags;

    public ActionCallWrapper(SphereResult sphereResult, long id, Modifier modifier, int flags) {
        this.kind = 0;
        this.holder = sphereResult;
        this.id = id;
        this.theme = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // The low bit is set on the stored flags before they are passed on, so stored
                // flags of 6 become 7.
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                HomeScreenKt2.renderSphereResult((SphereResult) this.holder, this.id, this.theme, composer, changed);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // This branch passes a fixed constant rather than the stored flags, which for this
                // kind hold the list's int argument.
                int changed = RecomposeScopeImplKt.updateChangedFlags(3073);
                ProgressViewsKtKt.StepList((ArrayList) this.holder, this.flags, this.id, this.theme, composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * mask is accepted but not stored.
     */
    public ActionCallWrapper(ArrayList arrayList, int flags, long id, Modifier modifier, int mask) {
        this.kind = 1;
        this.holder = arrayList;
        this.flags = flags;
        this.id = id;
        this.theme = modifier;
    }
}
