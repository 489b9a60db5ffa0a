/*
 * Lists the voice session states, each paired with a lowercase wire string that getWire returns.
 */
package one.sozv.chatkit.voice;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SozvAgentVoiceState {
    LISTENING("listening"),
    THINKING("thinking"),
    SPEAKING("speaking"),
    MUTED("muted"),
    RECONNECTING("reconnecting"),
    FAILED("failed"),
    ENDED("ended");

    /**
     * Built once from values(), so getEntries returns the same shared list in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String wire;

    SozvAgentVoiceState(String wire) {
        this.wire = wire;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return wire;
    }
}
