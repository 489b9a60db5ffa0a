/*
 * Shared helpers for restoring items: a single-thread executor for background work, a handler that
 * runs posted work on the main thread, and one busy state that the UI can observe. statusOf
 * classifies an id, and errorMessage turns a failure into text for the user.
 */
package app.home

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.family.ui.ErrorCodeException
import app.ui.LocalizedStrings
import app.ui3.InstalledApps
import app.studio.StoreApi
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class RestoreSupport {
    companion object {
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        val mainHandler: Handler = Handler(Looper.getMainLooper())
        val busyState: MutableState<Any?> = mutableStateOf(null)

        /**
         * Returns null if the id is installed, is team-synced, or is missing from installedList.
         * Otherwise it returns STORE when StoreApi reports the id as installed, else OWN.
         */
        fun statusOf(id: String): ItemKind? {
            if (!InstalledApps.isInstalled(id) && !HomePrefs.isTeamSynced(id)) {
                val list = InstalledApps.installedList
                if (list.isNotEmpty()) {
                    for (app in list) {
                        if (app.id == id) {
                            if (StoreApi.getInstalled().contains(id)) {
                                return ItemKind.STORE
                            }
                            return ItemKind.OWN
                        }
                    }
                }
            }
            return null
        }

        /**
         * Two known ErrorCodeException detail codes map to fixed messages. Any other failure
         * inserts the exception's message into a template, with an empty string when the message
         * is null.
         */
        fun errorMessage(e: Throwable): String {
            val code = (e as? ErrorCodeException)?.detail
            if (code == "RESTORE_EXPIRED") {
                return LocalizedStrings.getLocalizedString("Прошло больше 30 дней — вернуть уже нельзя.")
            }
            if (code == "NOT_DELETED") {
                return LocalizedStrings.getLocalizedString("Это приложение уже не в удалённых.")
            }
            val message = e.message
            return LocalizedStrings.getLocalizedString("Не вернулось: {0}",
                message ?: "")
        }
    }
}
