package one.sozv.chatkit.call

import android.app.Activity

/**
 * Untyped two-slot deferred call for invoke(); kind picks the target and the cast types of both
 * slots.
 */
class CallResultSupplier(
    // Selects which deferred call invoke() performs.
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : h6.a_2 {

    // Takes the two values in reverse order.
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) : this(kind, first, second)

    /**
     * Returns whatever the chosen target returns; kind 14 and every unmatched value fall through
     * to deliverPayload.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> `SozvCallRuntime$CallSession$signalingListener$1`.onPeerList(first as SozvCallRuntime.CallSession, second as List<*>)
        // Reads second before first, so callers must store the error in second.
        1 -> `SozvCallRuntime$CallSession$signalingListener$1`.onSignalingError(second as SozvCallSignalingError, first as SozvCallRuntime.CallSession)
        2 -> NativeCallActivity.onClientReady(first as NativeCallActivity, second as o5.q_2)
        3 -> NativeCallActivity.handleText(first as NativeCallActivity, second as String)
        4 -> SozvAppCallSignaling.deliverArgs(first as h6.c_2<*>, second as Array<*>)
        5 -> SozvDeskTransferSession.onTransferEvent(first as SozvDeskTransferSession, second as String)
        6 -> SozvDeskTransferSession.notifySession(first as h6.c_2<*>, second as SozvDeskTransferSession)
        7 -> SozvGroupPanel.onGroupSelected(first as SozvGroupPanel, second as SozvGroupDirectoryItem)
        8 -> SozvGroupPanel.onTransferTargetSelected(first as SozvGroupPanel, second as SozvDeskTransferTarget)
        9 -> SozvGroupScreen.runOnActivity(first as Activity, second as kotlin.jvm.internal.x_2)
        10 -> SozvTenantCallObserver.notifyListener(first as SozvTenantCallStateListener, second as SozvTenantCallState)
        // Passes second as the listener list and first as the state, the reverse of kind 10.
        11 -> SozvTenantCallObserver.notifyListeners(second as List<*>, first as SozvTenantCallState)
        12 -> SozvTenantRoomSignaling.sendMediaState(first as SozvTenantRoomSignaling, second as SozvLocalMediaState)
        13 -> SozvTenantRoomSignaling.attachTransport(first as SozvTenantRoomSignaling, second as SozvTenantTransport)
        else -> SozvTenantRoomSignaling.deliverPayload(first as h6.c_2<*>, second as R6.c_2)
    }
}
