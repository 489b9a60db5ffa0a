/*
 * Holds one call transfer's state; isRinging is true only when status is exactly "ringing".
 */
package one.sozv.chatkit.call

data class SozvDeskTransferState(
    val id: String,
    val status: String,
    val pull: Boolean,
    val targetId: String?,
    val targetKind: String?,
    val targetLabel: String,
    val fromChannel: String?,
    val timeoutMs: Long?,
) {
    val isRinging: Boolean get() = status == "ringing"
}
