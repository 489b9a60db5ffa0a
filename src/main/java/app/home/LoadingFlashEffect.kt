package app.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Raises [loadingState], waits until the value read from [resultsScroll]
 * meets the settle condition, keeps the flag up for another 800 ms and then
 * clears it.
 */
class LoadingFlashEffect(
    val loadingState: MutableState<Boolean>,
    val resultsScroll: PagerState
) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        loadingState.value = true

        // Suspends until SettledCheck accepts a reader value; if it never does, the flag stays
        // true.
        snapshotFlow(ResultsScrollReader(resultsScroll, 1)).first(SettledCheck())

        delay(800L)
        loadingState.value = false
    }
}
