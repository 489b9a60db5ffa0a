/*
 * A click handler that clears a pending flag and then sends one team request for a task, chosen by
 * kind, with onDone as the callback.
 */
package app.connect

import app.family.TeamRequest
import app.family2.ActionHandler

import androidx.compose.runtime.MutableState

class ShareAction(
    val name: String,
    val member: TeamTask,
    val onDone: (Any?) -> Unit,
    val pending: MutableState<Boolean?>,
    val kind: Int
) : () -> Unit {
  override fun invoke() {
    // The flag is cleared to null for every kind, before the request is sent.
    pending.value = null
    // Kind 0 goes through sendAction with a null third argument; every other kind queues a
    // TeamRequest through runAsync.
    when (kind) {
      0 -> {
        TeamRepository.sendAction(name, member.id, null, onDone)
      }
      else -> {
        TeamRepository.runAsync(
          TeamRequest(name, member.id, 18),
          ActionHandler(9, onDone, name)
        )
      }
    }
  }
}
