/*
 * Routes a one-argument call to one of four static chat handlers chosen by kind, passing the three
 * captured values plus the call's argument, each cast to the type that handler needs.
 */
package one.messaging.chatkit

import kotlin.jvm.internal.Ref
import android.location.Location
import one.sozv.chatkit.call.SozvAppCallSignaling
import io.socket.client.Socket

class ChatActionFunction(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * Puts ref first, text second and activity third with kind 2, which are the slots the kind 2
     * branch of invoke casts back.
     */
    constructor(activity: NativeDirectChatActivity, text: String, ref: Ref.ObjectRef<Any?>) : this(ref, text, activity, 2)

    /**
     * For kind 1, client goes first, session second and activity third.
     */
    internal constructor(activity: NativeDirectChatActivity, client: Socket, session: SozvAppCallSignaling.Session) : this(client, session, activity, 1)

    /**
     * Any kind other than 0 to 2 reaches the delegate branch, and an argument of the wrong type
     * throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> NativeDirectChatActivity.onLiveLocationUpdate(first as SozvLiveShare, second as Long, third as NativeDirectChatActivity, value as Location)
        1 -> NativeDirectChatActivity.registerSocketHandlersSessionAction(third as NativeDirectChatActivity, first as Socket, value as String, second as SozvAppCallSignaling.Session)
        2 -> NativeDirectChatActivity.runWithCallback(first as Ref.ObjectRef<Any?>, third as NativeDirectChatActivity, second as String, value as Function0<*>)
        else -> SozvChatKit.notifyDelegateWithExtra(first as String, second as String, third as String, value as SozvChatDelegate)
    }
}
