package app.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.family.ui.AdviceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The advice cards of the home screen for the current life map: [cached] holds the last loaded
 * cards, [cachedAt] when they were loaded (0 = load again). A team focus change empties both.
 */
object AdviceItemFactory {
    @JvmField val cached: MutableState<List<*>> = mutableStateOf(emptyList<Any>())
    @JvmField var cachedAt = 0L

    /**
     * Loads the advice for the current map (one retry after a pause when the first try fails) and
     * keeps its cards; returns them, or an empty list when there is no map or no answer.
     */
    suspend fun resume(): List<*> {
        val request = AdviceRepository.buildRequest(null) ?: return emptyList<Any>()
        var reply = withContext(Dispatchers.IO) { runCatching { AdviceRepository.fetchAdvice(request) } }
        if (reply.isFailure) {
            delay(1500)
            reply = withContext(Dispatchers.IO) { runCatching { AdviceRepository.fetchAdvice(request) } }
        }
        val cards = reply.getOrNull()?.cards ?: return emptyList<Any>()
        cached.value = cards
        cachedAt = System.currentTimeMillis()
        return cards
    }
}
