/*
 * Replays one of three composable calls with captured arguments when invoked with a Composer and a
 * changed-flags value. Each constructor fixes kind and stores its arguments in target, source and
 * scale, whose runtime types depend on the kind: an ImageVector and a String for kind 0, a
 * Modifier and a Function0 for kind 1, and a Modifier and a ComposableLambda for kind 2. invoke
 * casts them back by kind, so a field whose type does not match its kind fails with
 * ClassCastException.
 */
package app.home;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui.HomeScreenKt2;
import app.ui.LiveBarKt;
import app.ui2.AppComponents;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Java class ActionWrapper implements Function2<Composer,Integer,Unit>
public final class ActionWrapper implements Function2 {

    public final int kind;

    public final Object target;

    public final Object source;

    public final float scale;

    /**
     * mask is accepted but never stored, as in the other two constructors.
     */
    public ActionWrapper(ImageVector imageVector, String label, float scale, int mask) {
        this.kind = 0;
        this.target = imageVector;
        this.source = label;
        this.scale = scale;
    }

    public ActionWrapper(Modifier modifier, float scale, ComposableLambda content, int mask) {
        this.kind = 2;
        this.target = modifier;
        this.scale = scale;
        this.source = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // The second argument is only cast and null-checked; each branch passes its own
                // fixed flag constant instead of a stored value.
                int changed = RecomposeScopeImplKt.updateChangedFlags(385);
                HomeScreenKt2.renderIconBadge((ImageVector) this.target, (String) this.source, this.scale, composer, changed);
                break;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(439);
                // The argument order differs from the constructor's: scale comes first, then the
                // modifier and the action.
                LiveBarKt.renderLiveBar(this.scale, (Modifier) this.target, (Function0) this.source, composer, changed);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(3073);
                // The default branch covers kind 2 and any other value.
                AppComponents.renderScaledBox((Modifier) this.target, this.scale, (ComposableLambda) this.source, composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    public ActionWrapper(float scale, Modifier modifier, Function0 action, int mask) {
        this.kind = 1;
        this.scale = scale;
        this.target = modifier;
        this.source = action;
    }
}
