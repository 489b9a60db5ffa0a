package app.ui3;

import app.ui.FixScreensKt;
import h6.Function0;
import h6.Function2;
import T5.Unit;

/** Re-invokes the hint bubble with the captured arguments. */
public final class ChatPanelContent implements Function2 {
    public final HintOption content;
    public final float height;
    public final Function0 header;
    public final Function0 footer;
    public final float width;

    public ChatPanelContent(HintOption content, float f, float f2, Function0 action, Function0 action2, int i) {
        this.content = content;
        this.width = f;
        this.height = f2;
        // header becomes the fourth HintBubble argument and footer the fifth; keep them in the
        // order the constructor receives them.
        this.header = action;
        this.footer = action2;
    }

    /**
     * The second argument is ignored. With no low-bit check, the bubble is emitted on every call.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Y.q_2 composer = (Y.q_2) obj;
        int iA = Y.b_2.A(1);
        FixScreensKt.HintBubble(this.content, this.width, this.height, this.header, this.footer, composer, iA);
        return Unit.INSTANCE;
    }
}
