/*
 * Supplies the advice reply for a screen that has no page data, as a suspend function called with
 * a scope. It builds a request from params.id and sets loadingState while the request runs on the
 * IO dispatcher. It then stores the reply, or a fallback, in dataState.
 */
package app.home

import app.family.ui.AdviceRepository
import app.family.ui.Reply
import app.family.ui.AdviceRequest as Request
import app.onboarding.Sphere2
import app.onboarding.TodayStep
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResultLoader(
    val pageData: TodayStep?,
    val params: Sphere2,
    private val loadingState: MutableState<Boolean>,
    private val dataState: MutableState<Reply?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any? = null,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // When page data is already present nothing is loaded, and neither state is touched.
        if (this.pageData != null) return
        val request: Request = AdviceRepository.buildRequest(this.params.id) ?: return
        this.loadingState.setValue(true)
        // The call suspends here until the request finishes on Dispatchers.IO.
        val result = withContext(Dispatchers.IO, @Suppress("UNCHECKED_CAST") (LoadPageSuspendLambda(request, null) as suspend CoroutineScope.() -> Reply?))
        // A null reply is swapped for AdviceRepository.buildFallback(request) before dataState is
        // set, and loading is cleared only afterwards.
        this.dataState.setValue(result ?: AdviceRepository.buildFallback(request))
        this.loadingState.setValue(false)
    }
}

// Decompiled setter calls (`state.setValue(v)`) keep their lines: the plain `state.value = v`.
private fun <T> MutableState<T>.setValue(v: T) {
    value = v
}
