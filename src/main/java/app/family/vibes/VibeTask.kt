package app.family.vibes

import androidx.compose.runtime.MutableState
import app.invite.Person

/**
 * The end of inviting [person] into a team (kind 11): the invite goes to [inviteState]; a failure
 * takes the person out of [addedIds] again, so they can be invited once more, and its message goes
 * to [errorState].
 */
class VibeTask(
    private val person: Person,
    private val addedIds: MutableState<Set<String>>,
    private val inviteState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val result = value as Result<*>
        val error = result.exceptionOrNull()
        if (error == null) {
            inviteState.value = result.getOrNull()
        } else {
            addedIds.value = addedIds.value - person.sub
            errorState.value = error.message ?: ""
        }
        return Unit
    }
}
