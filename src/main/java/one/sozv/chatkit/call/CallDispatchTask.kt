/*
 * Packs five untyped arguments and a kind code into a Runnable, so that one static call can be
 * posted and run later. run() casts each slot back to the type its kind expects and forwards the
 * slots to a single handler. For kinds 2 and 4, the storage order differs from the argument order.
 * The two secondary constructors fill the slots in the order those branches read them back.
 */
package one.sozv.chatkit.call

import android.content.Context
import io.socket.client.Socket
import org.webrtc.MediaStreamTrack
import java.util.concurrent.CompletableFuture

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
     * Builds a kind-4 task with the text in the second slot and the client in the third; the else
     * branch reads them back in that order.
     */
    constructor(
        activity: NativeCallActivity,
        client: Socket,
        state: NativeCallChatContextState,
        text: String,
        session: SozvAppCallSignaling.Session,
    ) : this(activity, text, client, state, session, 4)

    /**
     * Builds a kind-2 task with the session in the first slot and the probe in the second; branch
     * 2 swaps them back before calling inspectTrack.
     */
    constructor(
        probe: FrameProbe,
        session: SozvCallRuntime.CallSession,
        observer: SozvCallRuntime.CallSession.MeshPeerObserver,
        track: MediaStreamTrack,
        sameProbe: FrameProbe,
    ) : this(session, probe, observer, track, sameProbe, 2)

    override fun run() {
        // A slot whose runtime type does not match its kind's cast makes run() throw
        // ClassCastException, and any kind outside 0 to 3 falls to the last branch.
        when (kind) {
        0 -> SozvCallRuntime.CallSession.runPeerUpdate(first as SozvCallRuntime.CallSession, second as String, third as kotlin.jvm.internal.Ref.BooleanRef, fourth as kotlin.jvm.internal.Ref.BooleanRef, fifth as kotlin.jvm.internal.Ref.ObjectRef<*>)
        1 -> SozvCallRuntime.CallSession.applyModeration(first as SozvCallRuntime.CallSession, second as String, third as SozvCallModeration, fourth as String, fifth as NativeCallScreenSnapshot)
        2 -> FrameProbe.inspectTrack(second as FrameProbe, first as SozvCallRuntime.CallSession, third as SozvCallRuntime.CallSession.MeshPeerObserver, fourth as MediaStreamTrack, fifth as FrameProbe)
        3 -> SozvRoomCall.joinRoom(first as CompletableFuture<*>, second as Context, third as SozvRoomCall.Config, fourth as SozvRoomCall.Launch, fifth as SozvRoomCall.JoinOptions)
        else -> NativeCallActivity.openChatContext(first as NativeCallActivity, third as Socket, fourth as NativeCallChatContextState, second as String, fifth as SozvAppCallSignaling.Session)
        }
    }
}
