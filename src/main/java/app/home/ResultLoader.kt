package app.home

import A5.AdviceRepository
import A5.Reply
import A5.Request
import J5.Sphere2
import J5.TodayStep
import Y.Y_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResultLoader(
    val pageData: TodayStep?,
    val params: Sphere2,
    private val loadingState: Y_2<Boolean>,
    private val dataState: Y_2<Reply?>
) : suspend (CoroutineScope) -> Unit {

    /**
     * Fetches only when no page data was passed in and a request can be built for params.id.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (this.pageData != null) return
        val request: Request = AdviceRepository.buildRequest(this.params.id) ?: return
        this.loadingState.setValue(true)
        val result = withContext(Dispatchers.IO, LoadPageSuspendLambda(request))
        // A null result stores the fallback built from the same request instead.
        this.dataState.setValue(result ?: AdviceRepository.buildFallback(request))
        this.loadingState.setValue(false)
    }
}
