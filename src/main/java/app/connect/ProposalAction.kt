/*
 * A click handler for a team proposal, where kind picks between a queued TeamRequest and a direct
 * share call, and both report to onDone.
 */
package app.connect

import app.family.TeamRequest
import app.family2.ActionHandler

class ProposalAction(
    val name: String,
    val member: SharedVibe,
    val onDone: (Any?) -> Unit,
    val kind: Int
) : () -> Unit {
  override fun invoke() {
    // Any kind other than 0, negatives included, takes the setShare branch.
    when (kind) {
      0 -> {
        TeamRepository.runAsync(
          TeamRequest(name, member.id, 17),
          ActionHandler(8, onDone, name)
        )
      }
      else -> {
        TeamRepository.setShare(onDone, name, member.id)
      }
    }
  }
}
