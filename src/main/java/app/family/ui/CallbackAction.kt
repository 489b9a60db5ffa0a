/*
 * Turns a one-argument callback into a call of a stored no-argument function, with kind choosing
 * what is done with the argument first.
 */
package app.family.ui

import app.connect.TeamRepository
import app.ui3.FixRequestStore

class CallbackAction(
    val kind: Int,
    val callback: (() -> Any?)?
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                callback!!.invoke()
            }
            1 -> {
                val map = arg as Map<*, *>
                // The callback is invoked only if some map value is true; an empty map or
                // all-false values skip it.
                if (map.values.any { it as Boolean }) {
                    callback!!.invoke()
                }
            }
            2 -> {
                callback!!.invoke()
            }
            3 -> {
                callback?.invoke()
            }
            4 -> {
                val teamResult = arg as Result<*>
                // On success, the pair's lists replace teams and pending; a failure leaves them
                // unchanged, yet loading is set and the callback runs in both cases.
                teamResult.onSuccess { value ->
                    val pair = value as Pair<*, *>
                    TeamRepository.teams.value = pair.first as List<Nothing>
                    TeamRepository.pending.value = pair.second as List<Nothing>
                }
                TeamRepository.loading.value = true
                callback!!.invoke()
            }
            5 -> {
                callback!!.invoke()
            }
            else -> {
                val draft = arg as String
                // The selection is cleared before the callback and the draft is opened after it.
                FixRequestStore.selectedDraft.value = null
                callback!!.invoke()
                FixRequestStore.openDraft(draft)
            }
        }
    }
}
