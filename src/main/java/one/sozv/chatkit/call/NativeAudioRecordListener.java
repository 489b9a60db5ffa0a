package one.sozv.chatkit.call;

/** Receives lifecycle events of local microphone recording. */
public interface NativeAudioRecordListener {
    void onRecordStarted();

    void onRecordStopped();

    /**
     * Reports a recording failure as a code plus a message.
     */
    void onRecordError(String code, String message);
}
