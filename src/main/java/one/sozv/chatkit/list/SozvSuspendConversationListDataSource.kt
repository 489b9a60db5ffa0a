package one.sozv.chatkit.list

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Convenience base class for [SozvConversationListDataSource] implementations whose data is
 * naturally loaded by a `suspend` function.
 *
 * Implement [loadSnapshot]; [load] runs it on an internal scope and reports the outcome to the
 * given [SozvConversationListLoadResult].
 */
abstract class SozvSuspendConversationListDataSource : SozvConversationListDataSource {

    private val fallbackScope: CoroutineScope by lazy {
        // SupervisorJob keeps one failed load from cancelling later ones; Main.immediate runs
        // result callbacks on the main thread without redispatching.
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }

    /** Loads the current conversation list snapshot. */
    abstract suspend fun loadSnapshot(): SozvConversationListSnapshot

    /**
     * Launches [loadSnapshot] and delivers its snapshot to [result], or the thrown error on failure.
     * Cancellation is propagated rather than reported.
     */
    override fun load(result: SozvConversationListLoadResult) {
        fallbackScope.launch {
            try {
                result.success(loadSnapshot())
            } catch (e: CancellationException) {
                // Cancellation is rethrown rather than reported through failure; this catch must
                // stay ahead of the Throwable one.
                throw e
            } catch (e: Throwable) {
                result.failure(e)
            }
        }
    }

    companion object {
        /** A scope like each source's fallbackScope, for SetupActions 21. */
        @JvmStatic
        fun getSharedFallbackScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }
}
