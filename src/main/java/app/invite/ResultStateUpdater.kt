/*
 * Serves as a one-argument callback that writes three MutableStates, called loading, value and
 * error, with mode choosing the input type and which states change. Three of the five branches
 * take a Result: they set loading to false, store the success value in value and put the failure
 * text in error. Mode 1 fills all three from a search query, and mode 2 from an optional id.
 */
package app.invite

import app.ui.LocalizedStrings
import androidx.compose.runtime.MutableState
import app.connect.Invite
import app.home.normalize as normalizeSearchText
import app.account.AuthApi

/** Writes the outcome of a request into three screen states; [mode] selects which request it serves. */
class ResultStateUpdater(
    private val mode: Int,
    private val loading: MutableState<Any?>,
    private val value: MutableState<Any?>,
    private val error: MutableState<Any?>,
) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                val result = input as Result<*>
                loading.value = false
                if (result.isSuccess) {
                    value.value = result.getOrNull() as Kit?
                }
                // On success, exceptionOrNull is null and the method returns, leaving error as it
                // was.
                val failure = result.exceptionOrNull() ?: return
                error.value = failure.message
            }
            1 -> {
                val query = input as String
                val normalized = normalizeSearchText(query)
                // Mode 1 ignores what the names suggest: loading and value both receive the
                // normalized query, and error receives the raw query.
                loading.value = normalized
                value.value = normalizeSearchText(query)
                error.value = query
            }
            2 -> {
                val id = input as String?
                loading.value = id == null
                error.value = if (id == null) {
                    LocalizedStrings.getLocalizedString(
                        "\u041a\u043e\u0434 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d \u043d\u0430 {0}",
                        value.value as String?,
                    )
                } else {
                    id
                }
            }
            3 -> {
                val result = input as Result<*>
                loading.value = false
                if (result.isSuccess) {
                    value.value = null
                }
                val failure = result.exceptionOrNull() ?: return
                // The failure is cast to Exception before AuthApi.errorMessage turns it into text.
                error.value = AuthApi.errorMessage(failure as Exception)
            }
            else -> {
                val result = input as Result<*>
                loading.value = false
                if (result.isSuccess) {
                    // This default branch stores the Invite from a successful result.
                    value.value = result.getOrNull() as Invite?
                }
                val failure = result.exceptionOrNull() ?: return
                error.value = failure.message
            }
        }
    }
}
