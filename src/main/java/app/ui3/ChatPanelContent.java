/*
 * Compose function object that draws FixScreensKt.HintBubble with the option, sizes and two
 * callbacks captured at construction, using the composer it is invoked with.
 */
package app.ui3;

import app.ui.FixScreensKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/** Re-invokes the hint bubble with the captured arguments. */
public final class ChatPanelContent implements Function2 {
    public final HintOption content;
    public final float height;
    public final Function0 header;
    public final Function0 footer;
    public final float width;

    /**
     * The width comes from f and the height from f2; the two Function0 values become header and
     * footer in that order.
     */
    public ChatPanelContent(HintOption content, float f, float f2, Function0 action, Function0 action2, int i) {
        this.content = content;
        this.width = f;
        this.height = f2;
        this.header = action;
        this.footer = action2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // The flags are derived from the constant 1 through updateChangedFlags, not from obj2, so
        // every call passes the same flags.
        int iA = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        // Arguments go in the order content, width, height, header, footer, matching the bubble's
        // parameter order.
        FixScreensKt.HintBubble(this.content, this.width, this.height, this.header, this.footer, composer, iA);
        return Unit.INSTANCE;
    }
}
