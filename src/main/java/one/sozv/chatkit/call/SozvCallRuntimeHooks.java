package one.sozv.chatkit.call;

/** App wiring for the call engine. */
public interface SozvCallRuntimeHooks {
    void onMediaConnectionChanged(boolean mediaConnected);

    /**
     * Returns whether this side wins against remoteUserId.
     */
    boolean shouldWinGlare(String remoteUserId);

    /**
     * Boxed, so the value may be null.
     */
    Long getLocalUserId();
}
