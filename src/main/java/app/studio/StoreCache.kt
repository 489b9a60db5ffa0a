package app.studio

import android.content.Context
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The signed-in author's store profile (GET me on the store API), kept in StoreApi's dashboard
 * state so every screen shows the last one loaded.
 */
object StoreCache {
    /** The application context; setting it also lets the store client read its preferences. */
    var appContext: Context? = null
        set(value) {
            field = value
            if (value != null) StoreApi.appContext = value
        }

    /** The last profile loaded, or null before the first load and after a sign-out. */
    val profile: State<ProfileSnapshot?>
        get() = StoreApi.dashboardState

    /** Loads the profile again; signed out there is none. Throws [ApiException] on an error answer. */
    @JvmStatic
    fun loadProfile(loggedIn: Boolean): ProfileSnapshot? = if (loggedIn) StoreApi.loadDashboard() else null

    /** Reloads the profile off the main thread; a failed load keeps the one shown, a sign-out clears it. */
    suspend fun refresh(loggedIn: Boolean) {
        if (!loggedIn) {
            StoreApi.dashboardState.value = null
            return
        }
        withContext(Dispatchers.IO) { runCatching { StoreApi.loadDashboard() } }
    }
}
