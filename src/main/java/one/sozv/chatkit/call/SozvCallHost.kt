/*
 * Defines the hooks a product implements to plug into the call kit, and every member has a
 * default, so an empty object is a valid host. The defaults for connected time and control actions
 * delegate to SozvCallRuntime. The others return null, false or true, or do nothing.
 */
package one.sozv.chatkit.call

import org.json.JSONObject
import android.content.Context

/**
 * Хуки, через которые продукт встраивается в CallKit. Все методы имеют реализацию по умолчанию.
 */
interface SozvCallHost {
  fun activeSinceElapsedMs(callId: String): Long? = SozvCallRuntime.connectedSinceElapsedMs(callId)

  fun accountHint(): SozvCallAccountHint? = null
  fun callBackAction(callId: String): Runnable? = null
  val canOpenChat: Boolean get() = false
  val inCallChatEnabled: Boolean get() = true
  /**
   * The runtime call takes callId before action, the reverse of this hook's order.
   */
  fun onControlAction(context: Context, action: String, callId: String) {
    SozvCallRuntime.handleControlAction(context, callId, action)
  }
  fun onScreenAction(action: String, callId: String, detail: String? = null) {}
  fun onScreenRestored(callId: String, visible: Boolean) {}
  fun onOpenChat(context: Context, callId: String) {}
  fun onRuntimeCallsChanged(callId: String?, roomId: String?, reason: String) {}
  fun onRuntimeEnded(callId: String, reason: String) {}
  fun onRuntimeHoldChanged(callId: String, onHold: Boolean) {}
  fun onOpenPromotedGroupChat(callId: String, group: JSONObject) {}
  fun onRoomGroupPromoted(callId: String) {}
  fun onSessionInvalid(callId: String, reason: String?) {}
}
