/*
 * A suspend lambda object that, when launched in a coroutine, ignores its scope and hands the team
 * id and the four states to CallUiComponents.runCallAction.
 */
package app.connect

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui.CallUiComponents
import kotlinx.coroutines.CoroutineScope

class MemberActionJob(
    val memberState: MutableState<Member>,
    val roleState: MutableState<String>,
    val pendingState: MutableState<Boolean>,
    val scope: MutableIntState,
    val teamId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        CallUiComponents.runCallAction(teamId, memberState, roleState, pendingState, scope)
    }
}
