/*
 * Carries one group call room's state as plain values: room token, flags, optional order, and each
 * participant's identity, kind, status, organizer and hold flags.
 */
package one.sozv.chatkit.call

data class SozvGroupStateSnapshot(
    val roomToken: String,
    val active: Boolean,
    val orderId: String?,
    val me: String?,
    val participants: List<Participant>,
    val consulting: Boolean,
) {
    data class Participant(
        val peer: String,
        val externalUserId: String,
        val displayName: String?,
        /** "person", "worker" or "desk". */
        val kind: String?,
        val status: String,
        val organizer: Boolean,
        val hold: Boolean,
    )
}
