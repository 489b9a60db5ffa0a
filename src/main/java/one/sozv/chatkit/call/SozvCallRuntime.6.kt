package one.sozv.chatkit.call

import android.content.Context
import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.webrtc.AudioTrack
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.VideoSink
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean

object SozvCallRuntime {
    private val mainHandler = Handler(Looper.getMainLooper())

    internal class CallSession(
        private val appContext: Context,
        val signaling: SozvCallSignaling,
        private val callId: String,
    ) {
        val peers = LinkedHashMap<String, MeshPeerContext>()
        lateinit var signalingHandler: Handler
        private var videoTrack: VideoTrack? = null
        var audioTrack: AudioTrack? = null
        private var localRenderer: VideoSink? = null
        private var remoteRenderer: VideoSink? = null
        private var renderedRemoteTrack: VideoTrack? = null
        private var renderedLocalTrack: VideoTrack? = null
        private val participantRenderersByPeerId = LinkedHashMap<String, VideoSink>()
        private val participantRenderedTracksByPeerId = LinkedHashMap<String, VideoTrack>()
        val peersWithoutMic = LinkedHashSet<String>()
        var muted: Boolean = false
        private var desiredVideo: Boolean = false

        // Written and read across threads, hence volatile.
        @Volatile var held: Boolean = false
        var recording: Boolean = false
        var recordError: String? = null
        var recordSilenced: Boolean = false
        @Volatile var stopped: Boolean = false
        private var recordingCallback: AudioManager.AudioRecordingCallback? = null

        private var lastSentMediaState: SozvLocalMediaState? = null

        var micPermissionGranted: Boolean = false
        @Volatile private var micIssue: SozvMicIssue? = null

        private var audioDeviceModule: JavaAudioDeviceModule? = null

        @Volatile private var captureDeferred: Boolean = false

        fun publishMicState(reason: String) {
            val issue = currentMicIssue()
            // The screen store is updated only when the issue changes. The update is posted to the
            // main thread.
            if (issue != micIssue) {
                micIssue = issue
                Log.i(
                    "SozvAndroidNativeMedia",
                    "mic state callId=$callId issue=${issue?.wire ?: "none"} recording=$recording reason=$reason",
                )
                mainHandler.post {
                    NativeCallScreenStore.updateCallExtras(callId) { it.copy(micIssue = issue) }
                }
            }
            val localState = SozvMicAccess.localState(appContext, issue, recording)
            // lastSentMediaState is set before sending. A failed send is therefore not retried
            // until the local state changes again.
            if (localState != lastSentMediaState) {
                lastSentMediaState = localState
                runCatching {
                    signaling.sendMediaState(localState)
                }.onFailure { error ->
                    Log.w(
                        "SozvAndroidNativeMedia",
                        "sendMediaState failed callId=$callId",
                        error,
                    )
                }
            }
            logMediaState()
        }

        fun publishPeerMicState() {
            // Reports muted if at least one peer has no mic.
            val peerMuted = peersWithoutMic.isNotEmpty()
            mainHandler.post {
                NativeCallScreenStore.updateCallExtras(callId) { it.copy(peerMuted = peerMuted) }
            }
        }

        private fun refreshMicPermission(reason: String) {
            refreshMicPermissionNow(reason)
        }

        private fun refreshMicPermissionNow(reason: String) {
            val granted = SozvMicAccess.hasPermission(appContext)
            // A grant seen by the "poll" check while the app is off screen is ignored.
            // micPermissionGranted stays false, so the next check after the app is back on screen
            // still sees the transition and restarts capture.
            if (granted && !micPermissionGranted && !isAppOnScreen() && reason == "poll") {
                return
            }
            // Only a transition from not granted to granted restarts capture. A grant that was
            // already recorded only republishes state.
            if (granted && !micPermissionGranted) {
                SozvMicAccess.noteGranted(appContext)
                micPermissionGranted = true
                recordError = null
                Log.i(
                    "SozvAndroidNativeMedia",
                    "RECORD_AUDIO granted mid-call callId=$callId reason=$reason",
                )
                restartAudioCapture("permission-$reason")
            } else if (!granted) {
                micPermissionGranted = false
            }
            publishMicState("permission-$reason")
        }

        private fun registerRecordingCallback() {
            // AudioRecordingCallback needs API 29 or later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
            val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return
            val callback = object : AudioManager.AudioRecordingCallback() {
                @Suppress("DEPRECATION")
                override fun onRecordingConfigChanged(
                    configs: MutableList<AudioRecordingConfiguration>?,
                ) {
                    Log.d(
                        "SozvAndroidNativeMedia",
                        "audio recording config changed callId=$callId active=${configs?.size ?: 0}",
                    )
                }
            }
            runCatching {
                // Callbacks arrive on signalingHandler. If it is still uninitialised, the access
                // throws inside runCatching and is logged as a registration failure.
                audioManager.registerAudioRecordingCallback(callback, signalingHandler)
            }.onSuccess {
                // The callback is kept only when registration succeeded.
                recordingCallback = callback
            }.onFailure { error ->
                Log.w(
                    "SozvAndroidNativeMedia",
                    "registerAudioRecordingCallback failed callId=$callId",
                    error,
                )
            }
        }

        private fun releaseCapture(reason: String) {
            // This runs once per deferral. Recording is switched back on for every peer even while
            // held, but audio senders are reactivated only when not held.
            if (!captureDeferred) return
            captureDeferred = false
            val peerList = peers.values.toList()
            peerList.forEach { context ->
                runCatching { context.pc.setAudioRecording(true) }
            }
            if (!held) {
                peerList.forEach { context ->
                    liveTransceivers(context)
                        .filter {
                            runCatching { it.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO }
                                .getOrDefault(false)
                        }
                        .mapNotNull { runCatching { it.sender }.getOrNull() }
                        .forEach { sender -> setSenderActive(sender, true) }
                    runCatching { ensureLocalMediaSenders(context) }
                }
            }
            Log.i(
                "SozvAndroidNativeMedia",
                "audio capture released callId=$callId reason=$reason peers=${peerList.size} held=$held",
            )
        }

        private fun releaseRenderersForHold() {
            // Renderer fields are changed only on the main thread.
            mainHandler.post {
                renderedRemoteTrack?.removeSink(remoteRenderer)
                renderedRemoteTrack = null
                remoteRenderer = null

                renderedLocalTrack?.removeSink(localRenderer)
                renderedLocalTrack = null
                localRenderer = null

                participantRenderersByPeerId.forEach { (peerId, sink) ->
                    participantRenderedTracksByPeerId[peerId]?.removeSink(sink)
                }
                participantRenderedTracksByPeerId.clear()
                participantRenderersByPeerId.clear()
            }
        }

        // Clears WebRTC's internal recording state through reflection so a later init and start
        // can run again. Nothing is touched while the record thread is still alive. Any failure is
        // logged, not thrown.
        private fun resetWebRtcRecordState(reason: String) {
            val audioInput =
                (audioDeviceModule ?: return).audioInput
                    ?: return
            runCatching {
                val threadField = audioInput.javaClass.getDeclaredField("audioThread").apply {
                    isAccessible = true
                }
                if (threadField.get(audioInput) != null) {
                    Log.w(
                        "SozvAndroidNativeMedia",
                        "webrtc record state reset skipped (record thread alive) callId=$callId reason=$reason",
                    )
                    return
                }
                // This is a separate runCatching so that if releasing audio resources fails, the
                // two started flags below are still cleared.
                runCatching {
                    audioInput.javaClass.getDeclaredMethod("releaseAudioResources").apply {
                        isAccessible = true
                    }.invoke(audioInput)
                }
                listOf(
                    "nativeCalledInitRecording",
                    "nativeCalledStartRecording",
                ).forEach { fieldName ->
                    audioInput.javaClass.getDeclaredField(fieldName).apply {
                        isAccessible = true
                    }.get(audioInput)
                        ?.let { it as? AtomicBoolean }
                        ?.set(false)
                }
                Log.i(
                    "SozvAndroidNativeMedia",
                    "webrtc record state reset callId=$callId reason=$reason",
                )
            }.onFailure { error ->
                Log.w(
                    "SozvAndroidNativeMedia",
                    "webrtc record state reset failed callId=$callId reason=$reason",
                    error,
                )
            }
        }

        private fun restartAudioCapture(reason: String) {
            if (stopped) return
            val track = audioTrack ?: return
            if (held) {
                Log.i(
                    "SozvAndroidNativeMedia",
                    "audio capture restart deferred (held) callId=$callId reason=$reason",
                )
                return
            }
            // The steps below run in order: detach the audio senders, reset the record state, then
            // reattach the same track and reactivate the senders. If the session is stopped or has
            // no audio track, nothing happens. While on hold, nothing happens either, and
            // releaseCapture or a later retry has to restart capture instead.
            val senders =
                peers.values.toList()
                    .flatMap { context ->
                        liveTransceivers(context)
                            .filter {
                                runCatching {
                                    it.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
                                }.getOrDefault(false)
                            }
                            .mapNotNull { runCatching { it.sender }.getOrNull() }
                    }

            senders.forEach { sender -> setSenderActive(sender, false) }
            resetWebRtcRecordState(reason)
            // Reattaching does not unmute; the track is enabled only if the user has not muted.
            track.setEnabled(!muted)
            senders.forEach { sender ->
                runCatching { sender.setTrack(track, false) }.onFailure { error ->
                    Log.w(
                        "SozvAndroidNativeMedia",
                        "capture restart attach failed callId=$callId",
                        error,
                    )
                }
                setSenderActive(sender, true)
            }
            peers.values.toList().forEach { context ->
                runCatching { ensureLocalMediaSenders(context) }
            }
            Log.i(
                "SozvAndroidNativeMedia",
                "audio capture restart callId=$callId reason=$reason senders=${senders.size} peers=${peers.size}",
            )
        }

        private fun restoreSendersAfterHold(context: MeshPeerContext) {
            // The held list is copied and then cleared, so each hold is restored at most once.
            // Senders that no longer exist are skipped.
            val heldSenders = context.heldSenders.toList()
            context.heldSenders.clear()
            val senders = peerSenders(context).associateBy { sender -> sender.id() }
            heldSenders.forEach { (senderId, kind) ->
                val sender = senders[senderId] ?: return@forEach
                val track =
                    when (kind) {
                        "audio" -> if (micPermissionGranted) audioTrack else null
                        "video" -> if (desiredVideo) videoTrack else null
                        else -> null
                    }
                if (track != null) {
                    runCatching { sender.setTrack(track, false) }.onFailure { error ->
                        Log.w(
                            "SozvAndroidNativeMedia",
                            "resume setTrack failed callId=$callId kind=$kind",
                            error,
                        )
                    }
                }
            }
            // Every sender of the peer is reactivated, including those that got no track back.
            senders.values.forEach { sender -> setSenderActive(sender, true) }
        }

        private fun retryMicrophone() {
            // Errors are cleared before the permission check so the published state reflects this
            // retry. The reason "retry" is not subject to the off-screen poll guard.
            recordError = null
            recordSilenced = false
            refreshMicPermissionNow("retry")
            // Capture is restarted whenever permission is held, not only when it was just granted.
            if (micPermissionGranted) {
                restartAudioCapture("retry")
            }
            publishMicState("retry")
        }

        private fun safePeerSignalingState(
            context: MeshPeerContext,
            reason: String,
        ): PeerConnection.SignalingState? =
            runCatching {
                context.pc.signalingState()
            }.onFailure { error ->
                Log.w(
                    "SozvAndroidNativeMedia",
                    "peer signaling state unavailable callId=$callId " +
                        "peerId=${context.peerId} reason=$reason",
                    error,
                )
            }.getOrNull()

        private fun safeTransceiver(
            context: MeshPeerContext,
            transceiver: RtpTransceiver?,
            expectedMediaType: MediaStreamTrack.MediaType,
            source: String,
        ): RtpTransceiver? {
            transceiver ?: return null
            return runCatching {
                // Stopped transceivers and ones of the wrong media type are treated as absent.
                if (
                    !transceiver.isStopped &&
                        transceiver.mediaType == expectedMediaType
                ) {
                    transceiver
                } else {
                    null
                }
            }
                .onFailure { error ->
                    Log.w(
                        "SozvAndroidNativeMedia",
                        "disposed transceiver ignored callId=$callId " +
                            "peerId=${context.peerId} source=$source mediaType=$expectedMediaType",
                        error,
                    )
                    // A call that throws means the native transceiver is unusable. Any context
                    // field holding this exact instance is dropped so it is not queried again.
                    if (context.audioTransceiver === transceiver) {
                        context.audioTransceiver = null
                    }
                    if (context.videoTransceiver === transceiver) {
                        context.videoTransceiver = null
                    }
                }
                .getOrNull()
        }
    }
}
