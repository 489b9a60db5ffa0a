/*
 * Adapts the native call machinery to the SozvOngoingCallSource interface. Call state is read from
 * NativeOngoingCall's current native media snapshot and mapped into a SozvOngoingCall, with a
 * held-call strip built from SozvCallRuntime and NativeCallScreenStore. Caller listeners are
 * wrapped, and each wrapper is kept in a map keyed by the original listener so that same listener
 * can later be unregistered from NativeOngoingCall or NativeCallTalkLevels. Control actions go to
 * the host as string commands; merge is checked against the held call's canMerge flag, and
 * SozvAudioRoutes gets the first chance at a speaker tap.
 */
package one.sozv.chatkit.call

import android.app.Activity
import android.content.Context
import one.messaging.chatkit.SozvCallTalkLevel
import one.messaging.chatkit.SozvHeldCall
import one.messaging.chatkit.SozvNotice
import one.messaging.chatkit.SozvOngoingCall
import one.messaging.chatkit.SozvOngoingCallSource
import one.sozv.chatkit.voice.SozvAgentVoice
import org.webrtc.VideoSink

// SozvOngoingCallSource backed by NativeOngoingCall and the native call screen store.
internal object NativeOngoingCallSource : SozvOngoingCallSource {
    override val canRenderVideo: Boolean get() = true

    /**
     * Read from the host on every access, so it follows the host's current canOpenChat value.
     */
    override val canOpenDialog: Boolean get() = SozvCallKit.host.canOpenChat

    override val canSwapHeld: Boolean get() = true

    override val canToggleSpeaker: Boolean get() = true

    override fun current(): SozvOngoingCall? = snapshot()?.toOngoingCall()

    override fun latestTalkLevel(): SozvCallTalkLevel? = NativeCallTalkLevels.latest?.let {
        SozvCallTalkLevel(them = it.them, me = it.me)
    }

    override fun recentTalkLevels(callId: String): List<SozvCallTalkLevel> =
        NativeCallTalkLevels.history(callId).map { SozvCallTalkLevel(them = it.them, me = it.me) }

    /**
     * Each map pairs the caller's listener with the wrapper actually registered downstream, since
     * removal needs that same wrapper instance; each map is touched only under its own lock.
     */
    private val wrappers = HashMap<(SozvOngoingCall?) -> Unit, (NativeCallScreenSnapshot?) -> Unit>()
    private val levelWrappers = HashMap<(SozvCallTalkLevel) -> Unit, (NativeCallTalkLevel) -> Unit>()

    override fun addListener(listener: (SozvOngoingCall?) -> Unit) {
        val wrapper: (NativeCallScreenSnapshot?) -> Unit = { invokeCallListener(listener, it) }
        // Registering the same listener twice replaces its entry, and the previous wrapper is
        // unregistered so the listener is not called twice per update.
        synchronized(wrappers) { wrappers.put(listener, wrapper) }
            ?.let { NativeOngoingCall.removeListener(it) }
        NativeOngoingCall.addListener(wrapper)
    }

    override fun addTalkLevelListener(listener: (SozvCallTalkLevel) -> Unit) {
        val wrapper: (NativeCallTalkLevel) -> Unit = { invokeTalkLevelListener(listener, it) }
        synchronized(levelWrappers) { levelWrappers.put(listener, wrapper) }
            ?.let { NativeCallTalkLevels.removeListener(it) }
        NativeCallTalkLevels.addListener(wrapper)
    }

    @JvmStatic
    fun invokeCallListener(listener: (SozvOngoingCall?) -> Unit, snapshot: NativeCallScreenSnapshot?): Any = Unit.also { listener(current()) }

    @JvmStatic
    fun invokeTalkLevelListener(listener: (SozvCallTalkLevel) -> Unit, level: NativeCallTalkLevel): Any =
        Unit.also { listener(SozvCallTalkLevel(them = level.them, me = level.me)) }

    override fun removeListener(listener: (SozvOngoingCall?) -> Unit) {
        synchronized(wrappers) { wrappers.remove(listener) }?.let { NativeOngoingCall.removeListener(it) }
    }

    override fun removeTalkLevelListener(listener: (SozvCallTalkLevel) -> Unit) {
        synchronized(levelWrappers) { levelWrappers.remove(listener) }?.let { NativeCallTalkLevels.removeListener(it) }
    }

    override fun attachVideo(callId: String, remote: VideoSink, local: VideoSink?) {
        // The live call screen owns the renderers while it shows this call.
        if (NativeCallActivity.isShowingCall(callId)) return
        // Renderers are attached only to the call currently held in native media; any other callId
        // is ignored.
        if (snapshot()?.callId != callId) return
        SozvCallRuntime.attachRenderers(callId, remote, local)
    }

    override fun detachVideo(callId: String, remote: VideoSink, local: VideoSink?) {
        SozvCallRuntime.detachRenderers(callId, remote, local)
    }

    override fun toggleMute(context: Context, callId: String) =
        SozvCallKit.host.onControlAction(context, "toggle-mute", callId)

    override fun toggleVideo(context: Context, callId: String) =
        SozvCallKit.host.onControlAction(context, "toggle-video", callId)

    override fun toggleSpeaker(context: Context, callId: String) {
        // When SozvAudioRoutes.tap returns true the host is not asked to toggle the speaker.
        if (SozvAudioRoutes.tap(context, callId)) return
        SozvCallKit.host.onControlAction(context, "toggle-speaker", callId)
    }

    override fun end(context: Context, callId: String) =
        SozvCallKit.host.onControlAction(context, "end", callId)

    override fun swapHeld(context: Context, callId: String) =
        SozvCallKit.host.onControlAction(context, "hold-swap", callId)

    override fun mergeHeld(context: Context, callId: String) {
        val held = current()?.heldCall
        // A missing held call counts as not mergeable; the error notice appears only when the
        // context is an Activity, otherwise the request is dropped silently.
        if (held?.canMerge != true) {
            (context as? Activity)?.let {
                SozvNotice.show(it, NativeCallL10n.t("Calls can be merged when one of them is a room"), SozvNotice.Kind.ERROR)
            }
            return
        }
        SozvCallKit.host.onControlAction(context, "hold-merge", callId)
    }

    override fun openDialog(context: Context, callId: String) =
        SozvCallKit.host.onOpenChat(context, callId)

    override fun open(context: Context, callId: String) = restoreCallScreen(context, callId)

    // Reopen the call screen for callId, restoring it from the live media
    // snapshot when the store doesn't already hold that call.
    fun restoreCallScreen(context: Context, callId: String) {
        // If SozvAgentVoice expands the call, no restore, host notification or screen launch
        // happens.
        if (SozvAgentVoice.expandCall(context, callId)) return
        val media = NativeOngoingCall.currentNativeMedia()
            ?.takeIf { it.callId == callId }
        // The store is restored from media only when it does not already hold callId, and media is
        // used only when its callId matches.
        val adopted = callId == NativeCallScreenStore.current()?.callId ||
            (media != null && NativeCallScreenStore.restore(media))
        // The host hears the outcome even when nothing was adopted, but the call screen is
        // launched only for an adopted call.
        SozvCallKit.host.onScreenRestored(callId, adopted)
        if (adopted) SozvCallKit.launchCallScreen(context, callId)
    }

    fun snapshot(): NativeCallScreenSnapshot? =
        NativeOngoingCall.currentNativeMedia()

    private fun heldForStrip(s: NativeCallScreenSnapshot): SozvHeldCall? {
        // Any failure from the runtime, or a blank id, means there is no held call; ids are
        // trimmed before every comparison.
        val heldId = runCatching { SozvCallRuntime.heldCallId() }.getOrNull()
            ?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        if (heldId == s.callId.trim()) return null
        val model = NativeCallScreenStore.heldSnapshot()?.takeIf { it.callId.trim() == heldId }
        val held = s.heldCall?.takeIf { it.callId.trim() == heldId }
        // The name comes from the snapshot's held call first, then from the store's held snapshot;
        // with neither, no strip is shown. For example, a held non-room call under an active
        // public room gives canMerge true, while two rooms give false.
        val heldName = held?.name ?: model?.callerName ?: return null
        val heldRoom = held?.isRoom ?: model?.isPublicRoom ?: false
        // The calls can be merged when exactly one of them is a public room.
        return SozvHeldCall(
            callId = heldId, name = heldName, canMerge = heldRoom != s.isPublicRoom,
        )
    }

    private fun NativeCallScreenSnapshot.toOngoingCall(): SozvOngoingCall = SozvOngoingCall(
        callId = callId,
        callerName = callerName,
        isIncoming = isIncoming,
        isConnected = isConnected || NativeOngoingCall.talkSinceElapsedMs(callId) != null,
        elapsedSeconds = NativeOngoingCall.elapsedSeconds(this),
        isMuted = isMuted,
        isVideoEnabled = isLocalVideoEnabled,
        callerAvatarUrl = callerAvatarUrl,
        roomCode = chat?.roomCode?.takeIf { isPublicRoom },
        isSpeakerOn = isSpeaker,
        heldCall = heldForStrip(this),
        hasRemoteVideo = hasRemoteVideo,
        aiAnalysis = presentation.aiAnalysis,
        agentTranscript = presentation.agent != null,
    )
}
