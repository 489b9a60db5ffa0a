/*
 * Participant record: only peerId is required. The other fields default to null, and isOwner
 * defaults to false.
 */
package one.sozv.chatkit.call

data class SozvCallParticipant(
  val peerId: String,
  val userId: String? = null,
  val displayName: String? = null,
  val avatarUrl: String? = null,
  val isOwner: Boolean = false,
  val role: String? = null,
  val isKnown: Boolean? = null,
  val connectionState: String? = null,
)
