/*
 * Holds a kind code and two untyped values as a Kotlin function, so that one static call can run
 * later and return its result. invoke() casts both values for the chosen kind and forwards them to
 * one handler. Kinds 4, 6 and the last branch instead pass a stored callback together with its
 * argument. Kind 14, and any code the list does not name, reaches the final branch.
 */
package one.sozv.chatkit.call

import android.app.Activity
import org.json.JSONObject

class CallResultSupplier(
    // Selects which deferred call invoke() performs.
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : () -> Any? {

    // Takes the two values in reverse order.
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) : this(kind, first, second)

    override fun invoke(): Any? = when (kind) {
        0 -> CallSessionSignalingListener.onPeerList(first as SozvCallRuntime.CallSession, second as List<*>)
        // The handler takes the error before the session, so second is passed ahead of first.
        1 -> CallSessionSignalingListener.onSignalingError(second as SozvCallSignalingError, first as SozvCallRuntime.CallSession)
        2 -> NativeCallActivity.onClientReady(first as NativeCallActivity, second as io.socket.client.Socket)
        3 -> NativeCallActivity.handleText(first as NativeCallActivity, second as String)
        4 -> SozvAppCallSignaling.deliverArgs(first as (Array<*>) -> Unit, second as Array<*>)
        5 -> SozvDeskTransferSession.onTransferEvent(first as SozvDeskTransferSession, second as String)
        6 -> SozvDeskTransferSession.notifySession(first as (SozvDeskTransferSession) -> Unit, second as SozvDeskTransferSession)
        7 -> SozvGroupPanel.onGroupSelected(first as SozvGroupPanel, second as SozvGroupDirectoryItem)
        8 -> SozvGroupPanel.onTransferTargetSelected(first as SozvGroupPanel, second as SozvDeskTransferTarget)
        9 -> SozvGroupScreen.runOnActivity(first as Activity, second as kotlin.jvm.internal.Ref.ObjectRef<*>)
        10 -> SozvTenantCallObserver.notifyListener(first as SozvTenantCallStateListener, second as SozvTenantCallState)
        // The listener list comes from second and the state from first, the reverse of kind 10.
        11 -> SozvTenantCallObserver.notifyListeners(second as List<*>, first as SozvTenantCallState)
        12 -> SozvTenantRoomSignaling.sendMediaState(first as SozvTenantRoomSignaling, second as SozvLocalMediaState)
        13 -> SozvTenantRoomSignaling.attachTransport(first as SozvTenantRoomSignaling, second as SozvTenantTransport)
        else -> SozvTenantRoomSignaling.deliverPayload(first as (JSONObject?) -> Unit, second as JSONObject)
    }
}
