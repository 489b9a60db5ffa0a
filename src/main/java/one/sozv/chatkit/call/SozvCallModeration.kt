/*
 * Moderation contract: set or clear one listener, request a sync, and send an action with optional
 * details.
 */
package one.sozv.chatkit.call

interface SozvCallModeration {
  fun setListener(listener: SozvCallModerationListener?)
  fun requestSync()
  fun send(action: SozvModerationAction, targetPeerId: String? = null, promotedUserId: String? = null, note: String? = null)
}
