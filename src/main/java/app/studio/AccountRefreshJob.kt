package app.studio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun accountRefreshJob(loggedOut: Boolean) {
    // When true, the dashboard is cleared; when false, the profile is refreshed off the main
    // thread.
    if (loggedOut) {
        StoreApi.dashboardState.value = null
    } else {
        withContext(Dispatchers.IO) {
            StoreApi.loadDashboard()
        }
    }
}
