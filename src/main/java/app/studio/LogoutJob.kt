package app.studio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun logoutJob() {
    // The caller suspends until ProfileState.logout finishes on the IO dispatcher.
    withContext(Dispatchers.IO) { ProfileState.logout() }
}
