package app.family.providers

import androidx.compose.runtime.MutableState
import app.call.NearbyProvider
import app.call.deleteLinkAction
import kotlinx.coroutines.CoroutineScope

/**
 * Unlinks the caller's account from [provider] (ActionTask 12): the link is deleted and the linked
 * list reloaded into [linked]; a failure's message goes to [error]; [busy] drops at the end.
 */
class ProviderJob(
    private val provider: NearbyProvider,
    private val error: MutableState<Any?>,
    private val linked: MutableState<Any?>,
    private val busy: MutableState<Boolean>,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            deleteLinkAction(provider.ref, error as MutableState<String?>, linked as MutableState<Map<String, String>>)
        } finally {
            busy.value = false
        }
    }
}

/** A nearby service the caller may link an account to. */
typealias Provider = NearbyProvider
