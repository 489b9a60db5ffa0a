package one.sozv.chatkit.call;

import O3.U4_2;

public enum SozvGroupDirectoryMode {
    ADD("add"),
    TRANSFER("transfer");

    /**
     * The string returned by getWire, kept separate from the constant name.
     */
    private final String wire;

    private static final b6.a_2 $ENTRIES;

    static {
        $ENTRIES = U4_2.o(values());
    }

    private SozvGroupDirectoryMode(String str) {
        this.wire = str;
    }

    public static b6.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return this.wire;
    }
}
