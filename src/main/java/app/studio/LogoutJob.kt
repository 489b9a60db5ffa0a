package app.studio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun logoutJob() {
    // Logging out of the store drops the signed-in author's profile (StoreCache shows none).
    StoreCache.refresh(false)
}

/**
 * The studio's profile jobs as one suspend lambda (LambdaAction 20 launches kind 2 once a listing's
 * visibility change went through): kind 2 loads the author's dashboard again (its listings show
 * the new visibility), any other kind logs out of the store profile.
 */
class LogoutJob(private val kind: Int, continuation: Any?) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        if (kind == 2) withContext(Dispatchers.IO) { runCatching { StoreApi.loadDashboard() } } else logoutJob()
    }
}
