package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

/** Passes a picked string to the {@link SozvGroupPanel} handler chosen by {@code kind}. */
public final class GroupStringFunction implements Function1 {
    public final int kind;
    public final SozvGroupPanel panel;

    public GroupStringFunction(int kind, SozvGroupPanel panel) {
        this.kind = kind;
        this.panel = panel;
    }

    /**
     * p1 must be a String or null, and any other type throws ClassCastException. Kind 0 is the
     * device pick.
     */
    @Override public Object invoke(Object p1) {
        switch (kind) {
            case 0: return SozvGroupPanel.onDevicePickResult(this.panel, (String) p1);
            default: return SozvGroupPanel.onPickResult(this.panel, (String) p1);
        }
    }
}
