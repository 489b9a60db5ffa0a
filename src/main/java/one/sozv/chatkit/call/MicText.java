/*
 * Fixed English texts for microphone-access notices and their action buttons. Each constant keeps
 * its text in en, and getEn reads it back.
 */
package one.sozv.chatkit.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MicText {
    NO_ACCESS("No microphone access — the other person can't hear you"),
    UNAVAILABLE("The microphone isn't working — the other person can't hear you"),
    PEER_NO_ACCESS("The other person has no microphone access — you can't hear them"),
    ALLOW("Allow"),
    RETRY("Retry"),
    SETTINGS("Settings"),
    SETTINGS_PATH("In Settings: Permissions → Microphone");

    /**
     * Built once from values(), so getEntries always returns the same list, in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set only by the constructor; the texts cannot change at run time.
     */
    private final String en;

    MicText(String en) {
        this.en = en;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getEn() {
        return this.en;
    }
}
