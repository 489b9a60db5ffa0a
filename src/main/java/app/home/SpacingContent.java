/*
 * Defers a layout container call to compose, with the same stored modifier, weight and content
 * lambda on either branch. Index 0 builds the padded container and any other index builds a card.
 * The stored changed value is ORed with 1 before updateChangedFlags, and flags is passed through
 * unchanged as the trailing argument.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.HomeScreenKt2;
import app.ui2.AppComponents;

public final class SpacingContent implements Function2 {
    public final int index;
    public final Modifier modifier;
    public final float weight;
    /**
     * Stored as a ComposableLambda but cast to Function3 at the call, so the lambda must also
     * implement Function3 or invoke throws ClassCastException.
     */
    public final ComposableLambda alignment;
    public final int changed;
    public final int flags;

    public SpacingContent(Modifier modifier2, float weight2, ComposableLambda alignment2, int changed2, int flags2, int i) {
        this.index = i;
        this.modifier = modifier2;
        this.weight = weight2;
        this.alignment = alignment2;
        this.changed = changed2;
        this.flags = flags2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.index) {
            case 0:
                ((Integer) changedArg).getClass();
                // Worked value: changed 4 becomes 5, and 5 stays 5, before updateChangedFlags sees
                // it.
                HomeScreenKt2.PaddedContainer(this.modifier, this.weight, (kotlin.jvm.functions.Function3) this.alignment, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.flags);
                break;
            default:
                ((Integer) changedArg).getClass();
                AppComponents.Card(this.modifier, this.weight, (kotlin.jvm.functions.Function3) this.alignment, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.flags);
                break;
        }
        return Unit.INSTANCE;
    }
}
