package app.onboarding

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Deletes the life map on the server and, once that succeeded, clears it locally. */
class LifeMapResetCoroutine(
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<Boolean>,
    private val pending: MutableState<List<String>>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val wiped = withContext(Dispatchers.IO) { LifeMapDeleteCoroutine().run() }
        // The busy flag is cleared whether or not the delete succeeded.
        busy.value = false
        // The local map is only cleared after the server-side delete succeeded.
        if (!wiped) notice.value = true
        else {
            // With map and contour both null, save also drops mapOwner, and the sync bookkeeping
            // is reset with the map.
            OnboardingStore.save(
                OnboardingStore.current().copy(
                    map = null, contour = null, mapSyncedAt = null,
                )
            )
            pending.value = emptyList()
        }
    }
}
