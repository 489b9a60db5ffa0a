/*
 * Zero-argument function that lets each control on the group panel share one class. The kind fixed
 * at construction selects which of eleven static panel actions runs.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

/** Runs the {@link SozvGroupPanel} action picked by {@code kind}. */
public final class GroupPanelSupplier implements Function0 {
    public final int kind;
    public final SozvGroupPanel panel;

    public GroupPanelSupplier(int kind, SozvGroupPanel panel) {
        this.kind = kind;
        this.panel = panel;
    }

    /**
     * Returns whatever the chosen action returns, so the caller receives the action's result, not
     * a value made here.
     */
    @Override public Object invoke() {
        switch (kind) {
            case 0: return SozvGroupPanel.cancelDeskRinging(panel);
            case 1: return SozvGroupPanel.onBackToPeople(panel);
            case 2: return SozvGroupPanel.onToggleMute(panel);
            case 3: return SozvGroupPanel.onOpenAdd(panel);
            case 4: return SozvGroupPanel.onOpenTransfer(panel);
            case 5: return SozvGroupPanel.onToggleHoldAll(panel);
            case 6: return SozvGroupPanel.onEndCall(panel);
            case 7: return SozvGroupPanel.onSessionChanged(panel);
            case 8: return SozvGroupPanel.cancelTransferAction(panel);
            case 9: return SozvGroupPanel.onCompleteTransfer(panel);
            // Kind 10 and any unknown value reach endForEveryone.
            default: return SozvGroupPanel.endForEveryone(panel);
        }
    }
}
