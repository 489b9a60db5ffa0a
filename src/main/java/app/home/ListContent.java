/*
 * Wraps a call to the near-now section as a two-argument composable function, passing the stored
 * list, enabled flag, click callback and content lambda through unchanged. All three branches make
 * the identical call with the same flags, so the index does not change the result.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import java.util.List;

public final class ListContent implements Function2 {
    public final int index;
    public final List items;
    public final boolean enabled;
    public final Function0 onClick;
    public final Function2 content;

    /**
     * The int i is not stored. Only index2 is kept, and it has no visible effect because every
     * branch behaves alike.
     */
    public ListContent(List items2, boolean enabled2, Function0 onClick2, Function2 content2, int i, int index2) {
        this.index = index2;
        this.items = items2;
        this.enabled = enabled2;
        this.onClick = onClick2;
        this.content = content2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.index) {
            case 0:
                ((Integer) changedArg).getClass();
                // 385 has its low bit set, matching the changed | 1 form used in SpacingContent.
                SearchComponents.NearNowSection(this.items, this.enabled, this.onClick, this.content, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(385));
                break;
            case 1:
                ((Integer) changedArg).getClass();
                SearchComponents.NearNowSection(this.items, this.enabled, this.onClick, this.content, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(385));
                break;
            default:
                ((Integer) changedArg).getClass();
                SearchComponents.NearNowSection(this.items, this.enabled, this.onClick, this.content, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(385));
                break;
        }
        return Unit.INSTANCE;
    }
}
