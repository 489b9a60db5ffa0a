/*
 * Zero-argument action bound to one panel and one participant, so a per-row control can run a
 * participant action later without passing any arguments.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

/** Runs the {@link SozvGroupPanel} participant action picked by {@code kind}. */
public final class GroupParticipantSupplier implements Function0 {
    public final int kind;
    public final SozvGroupPanel panel;
    public final SozvGroupParticipant participant;

    public GroupParticipantSupplier(SozvGroupPanel panel, SozvGroupParticipant participant, int kind) {
        this.kind = kind;
        this.panel = panel;
        this.participant = participant;
    }

    @Override public Object invoke() {
        switch (kind) {
            case 0: return SozvGroupPanel.onRemoveParticipant(panel, participant);
            // Any kind except 0 calls onToggleHold for the same participant.
            default: return SozvGroupPanel.onToggleHold(panel, participant);
        }
    }
}
