package one.sozv.chatkit.voice;

import O3.U4_2;

public enum SozvAgentVoiceState {
    LISTENING("listening"),
    THINKING("thinking"),
    SPEAKING("speaking"),
    MUTED("muted"),
    RECONNECTING("reconnecting"),
    FAILED("failed"),
    ENDED("ended");

    private static final b6.a_2 $ENTRIES = U4_2.o(values());
    /**
     * Lowercase form of each state's name, exposed by getWire.
     */
    private final String wire;

    SozvAgentVoiceState(String wire) {
        this.wire = wire;
    }

    public static b6.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return wire;
    }
}
