package app.family.auth

import androidx.compose.runtime.MutableState
import app.account.AuthApi
import app.account.AuthApi.toSession
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Signs in with the [code] a sign-in page sent back (ActionTask 9): the session becomes the
 * account's and goes to [signInState]; on failure the error goes there and [codeState] is cleared
 * so the code can be asked for again.
 */
class SignInJob(
    private val code: String,
    private val signInState: MutableState<Any?>,
    private val codeState: MutableState<String?>,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) { runCatching { AuthApi.post("login", JSONObject().put("code", code)).toSession() } }
        result.onSuccess {
            DalnetorAccount.activate(it)
            signInState.value = it
        }.onFailure {
            signInState.value = it
            codeState.value = null
        }
    }
}
