/*
 * Keeps the alert list and its visibility as Compose state shared by its callers, and runs fetches
 * one at a time on a single background thread. launch posts BackgroundTask2(11) to the main thread
 * when there is no access token; otherwise it marks busy and queues BackgroundTask3.
 */
package app.call

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.invite.BackgroundTask2
import app.invite.BackgroundTask3
import app.invite.DalnetorSession
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AlertManager {
    /**
     * While this is true, launch returns early without queuing anything; nothing in this object
     * ever sets it back to false.
     */
    @Volatile var busy = false
    @JvmField
    val items: MutableState<List<ErrandQuestion>> = mutableStateOf(emptyList())
    @JvmField
    val visible: MutableState<Boolean> = mutableStateOf(false)
    val mainHandler = Handler(Looper.getMainLooper())
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Drops every entry carrying q.id, duplicates included, and hides the alerts once none remain.
     */
    fun removeItem(q: ErrandQuestion) {
        val result = ArrayList<ErrandQuestion>()
        for (item in items.value) {
            if (item.id != q.id) {
                result.add(item)
            }
        }
        items.value = result
        if (items.value.isEmpty()) {
            setVisible(false)
        }
    }

    fun launch(param: String?, flag: Boolean) {
        if (DalnetorSession.getAccessToken() == null) {
            mainHandler.post(BackgroundTask2(11))
            return
        }
        if (busy) return
        busy = true
        executor.execute(BackgroundTask3(1, param, flag))
    }

    fun start() {
        launch(null, false)
    }

    @JvmStatic
    fun setVisible(shown: Boolean) {
        visible.value = shown
    }
}
