package one.messaging.chatkit

import android.location.Location
import one.sozv.chatkit.call.SozvAppCallSignaling
import socket.SocketClient

class ChatActionFunction(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * ref goes in first and activity third, matching the casts in branch 2.
     */
    constructor(activity: NativeDirectChatActivity, text: String, ref: kotlin.jvm.internal.x_2) : this(ref, text, activity, 2)

    /**
     * client goes in first, session second and activity third, as branch 1 casts them.
     */
    constructor(activity: NativeDirectChatActivity, client: SocketClient, session: SozvAppCallSignaling.Session) : this(client, session, activity, 1)

    /**
     * kind picks the call; each branch casts first, second, third and value, so a mismatched kind
     * fails with ClassCastException.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> NativeDirectChatActivity.onLiveLocationUpdate(first as SozvLiveShare, second as Long, third as NativeDirectChatActivity, value as Location)
        1 -> NativeDirectChatActivity.registerSocketHandlersSessionAction(third as NativeDirectChatActivity, first as SocketClient, value as String, second as SozvAppCallSignaling.Session)
        2 -> NativeDirectChatActivity.runWithCallback(first as kotlin.jvm.internal.x_2, third as NativeDirectChatActivity, second as String, value as Function0<*>)
        else -> SozvChatKit.notifyDelegateWithExtra(first as String, second as String, third as String, value as SozvChatDelegate)
    }
}
