package app.family.ui

import androidx.compose.runtime.MutableState
import app.account.AuthApi
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Redeems the [code] a page sent back (ActionTask 2): the server's answer goes to [redeemState];
 * on failure the message goes to [errorState] and [codeState] is cleared.
 */
class RedeemCodeJob(
    private val code: String,
    private val redeemState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val codeState: MutableState<String?>,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) {
            runCatching { AuthApi.post("redeem", JSONObject().put("code", code), DalnetorAccount.session?.token) }
        }
        result.onSuccess { redeemState.value = it }.onFailure {
            errorState.value = it.message ?: ""
            codeState.value = null
        }
    }
}
