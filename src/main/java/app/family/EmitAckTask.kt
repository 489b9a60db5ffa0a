package app.family

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The coroutine MapPutAction's mode 1 launches: scrolls [pager] to the page [page] (an Int). */
class EmitAckTask(
    private val pager: PagerState,
    private val page: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pager.animateScrollToPage(page as Int)
    }
}
