package one.sozv.chatkit.call;

/** Receives room moderation state updates. */
public interface SozvCallModerationListener {
    /**
     * The moderation state arrives as a JSON string, unparsed.
     */
    void onModerationState(String payloadJson);
}
