package one.sozv.chatkit.call

import android.content.Context
import o5.q_2
import org.webrtc.MediaStreamTrack
import java.util.concurrent.CompletableFuture

/**
 * Packs up to five arguments for one deferred call, chosen by kind, so a single Runnable type can
 * carry any of them; slots are untyped, so a slot holding the wrong type fails with
 * ClassCastException only when run() executes.
 */
class CallDispatchTask(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    // Selects which deferred call run() performs.
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Stores text in the second slot and client in the third, matching the order the fallback
     * branch of run() reads them back.
     */
    constructor(
        activity: NativeCallActivity,
        client: q_2,
        state: NativeCallChatContextState,
        text: String,
        session: SozvAppCallSignaling.Session,
    ) : this(activity, text, client, state, session, 4)

    /**
     * Puts session first and probe second; branch 2 swaps them back when calling inspectTrack.
     */
    constructor(
        probe: `SozvCallRuntime$CallSession$MeshPeerObserver$onTrack$frameProbe$1`,
        session: SozvCallRuntime.CallSession,
        observer: SozvCallRuntime.CallSession.MeshPeerObserver,
        track: MediaStreamTrack,
        sameProbe: `SozvCallRuntime$CallSession$MeshPeerObserver$onTrack$frameProbe$1`,
    ) : this(session, probe, observer, track, sameProbe, 2)

    /**
     * Kind 4 and every value outside 0..3 take the fallback branch, so an unknown kind still
     * dispatches to openChatContext.
     */
    override fun run() = when (kind) {
        0 -> SozvCallRuntime.CallSession.runPeerUpdate(first as SozvCallRuntime.CallSession, second as String, third as kotlin.jvm.internal.t_2, fourth as kotlin.jvm.internal.t_2, fifth as kotlin.jvm.internal.w_2)
        1 -> SozvCallRuntime.CallSession.applyModeration(first as SozvCallRuntime.CallSession, second as String, third as SozvCallModeration, fourth as String, fifth as NativeCallScreenSnapshot)
        2 -> `SozvCallRuntime$CallSession$MeshPeerObserver$onTrack$frameProbe$1`.inspectTrack(second as `SozvCallRuntime$CallSession$MeshPeerObserver$onTrack$frameProbe$1`, first as SozvCallRuntime.CallSession, third as SozvCallRuntime.CallSession.MeshPeerObserver, fourth as MediaStreamTrack, fifth as `SozvCallRuntime$CallSession$MeshPeerObserver$onTrack$frameProbe$1`)
        3 -> SozvRoomCall.joinRoom(first as CompletableFuture<*>, second as Context, third as SozvRoomCall.Config, fourth as SozvRoomCall.Launch, fifth as SozvRoomCall.JoinOptions)
        else -> NativeCallActivity.openChatContext(first as NativeCallActivity, third as q_2, fourth as NativeCallChatContextState, second as String, fifth as SozvAppCallSignaling.Session)
    }
}
