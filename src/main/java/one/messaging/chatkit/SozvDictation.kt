package one.messaging.chatkit

import android.app.Activity
import android.content.Context
import android.os.Build
import android.speech.SpeechRecognizer
import one.sozv.chatkit.call.SozvCallRuntime

/**
 * Voice-to-text: opens the dictation sheet and hands the transcript back to the host
 * through [SozvDictationListener].
 */
object SozvDictation {

    /** True when this device can do dictation at all. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean =
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && SpeechRecognizer.isOnDeviceRecognitionAvailable(context)) ||
            SpeechRecognizer.isRecognitionAvailable(context)

    /**
     * Dictation is blocked while a call is held, and by an ongoing call unless it is an
     * incoming call that is still ringing.
     */
    internal fun blocksDictation(call: SozvOngoingCall?, heldCallActive: Boolean): Boolean =
        heldCallActive || call?.let { !it.isIncoming || it.isConnected } == true

    /** Reason passed to [SozvDictationListener.onUnavailable] when a call blocks the microphone. */
    const val REASON_CALL_ACTIVE: String = "call_active"

    /** A warning pill telling the user that dictation is unavailable during a call. */
    @JvmStatic
    fun busyNotice(language: String?): SozvNotice.Spec = SozvNotice.Spec(
        kind = SozvNotice.Kind.PILL,
        text = SozvAgentStrings.t(language, "dict_busy_call"),
        icon = R.drawable.ic_native_microphone_slash,
        tone = SozvNotice.Tone.WARN,
    )

    /** Opens the recording sheet, or reports [REASON_CALL_ACTIVE] when a call blocks it. */
    @JvmStatic
    fun show(activity: Activity, options: SozvDictationOptions, listener: SozvDictationListener) {
        // When a call blocks dictation the sheet never opens, and the listener learns why on the
        // UI thread.
        if (isBlockedByCall()) {
            // A listener that does not override onUnavailable receives this as onCancel.
            activity.runOnUiThread { listener.onUnavailable(REASON_CALL_ACTIVE) }
            return
        }
        SozvDictationSheet.present(activity, options, listener, null)
    }

    /**
     * Whether an ongoing or held call currently blocks dictation. A failed lookup counts
     * as no call.
     */
    @JvmStatic
    fun isBlockedByCall(): Boolean = blocksDictation(
        runCatching { SozvChatKit.ongoingCallSource?.current() }.getOrNull(),
        runCatching { SozvCallRuntime.getActiveCall() != null || SozvCallRuntime.heldCallId() != null }
            .getOrDefault(false),
    )

    /** Closes the dictation sheet that is currently shown. */
    @JvmStatic
    fun dismiss() {
        SozvDictationSheet.dismissCurrent()
    }

    /** Tells [listener] on the main thread that a call blocks dictation. */
    @JvmStatic
    fun `runOnMain$lambda$0`(listener: SozvDictationListener) {
        listener.onUnavailable(REASON_CALL_ACTIVE)
    }
}
