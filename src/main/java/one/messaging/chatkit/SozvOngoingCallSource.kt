package one.messaging.chatkit

import android.content.Context
import org.webrtc.VideoSink

/**
 * Host-provided source of truth for the currently-active call (or null when none) + binding
 * for the host's call actions.
 *
 * Contract:
 * - [current] reads the CURRENT snapshot. Consumers are expected to pull it on every
 *   [addListener] callback.
 * - Action calls ([toggleMute] / [open] / [end]) are fire-and-forget; the host wires them
 *   to its own call layer.
 */
interface SozvOngoingCallSource {
    /**
     * Returns null when no call is active; listeners receive the same value, so either can drive
     * the widget.
     */
    fun current(): SozvOngoingCall?
    fun addListener(listener: (SozvOngoingCall?) -> Unit)
    /**
     * Pass the same lambda instance given to addListener, since a fresh lambda with the same body
     * is a different function object.
     */
    fun removeListener(listener: (SozvOngoingCall?) -> Unit)

    /**
     * Unlike the defaulted actions below, mute, open and end must be implemented by every host;
     * callId is the SozvOngoingCall.callId being shown.
     */
    fun toggleMute(context: Context, callId: String)
    fun open(context: Context, callId: String)
    fun end(context: Context, callId: String)

    /** Toggles the video for the call. No-op by default. */
    fun toggleVideo(context: Context, callId: String) {}

    /** Toggles the loudspeaker for the active call. No-op by default. */
    fun toggleSpeaker(context: Context, callId: String) {}

    /** Binds video sinks for the call. No-op by default. */
    fun attachVideo(callId: String, remote: VideoSink, sink: VideoSink?) {}

    /** Detaches an [attachVideo] binding. No-op by default. */
    fun detachVideo(callId: String, remote: VideoSink, sink: VideoSink?) {}

    /** Recent talk-level snapshots for the call. Default is empty. */
    fun recentTalkLevels(callId: String): List<SozvCallTalkLevel> = emptyList()

    /**
     * False by default, in line with attachVideo and detachVideo doing nothing unless overridden.
     */
    val canRenderVideo: Boolean get() = false

    /** Opens the dialog for the call. No-op by default. */
    fun openDialog(context: Context, callId: String) {}

    /** Swaps the live call with the held one. No-op by default. */
    fun swapHeld(context: Context, callId: String) {}

    /** Merges the held call into the live one. No-op by default. */
    fun mergeHeld(context: Context, callId: String) {}

    /**
     * Latest talk-level snapshot; new values are pushed through [addTalkLevelListener].
     * Null by default.
     */
    fun latestTalkLevel(): SozvCallTalkLevel? = null

    /**
     * The default drops the listener, so nothing is ever pushed and latestTalkLevel stays null.
     */
    fun addTalkLevelListener(listener: (SozvCallTalkLevel) -> Unit) {}
    fun removeTalkLevelListener(listener: (SozvCallTalkLevel) -> Unit) {}

    /** Capability flags - false by default. */
    val canOpenDialog: Boolean get() = false
    /**
     * Defaults match swapHeld and toggleSpeaker, which do nothing unless overridden.
     */
    val canSwapHeld: Boolean get() = false
    val canToggleSpeaker: Boolean get() = false
}
