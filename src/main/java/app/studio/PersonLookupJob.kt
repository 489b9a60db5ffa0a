/*
 * Loads the entry for id through StoreScreens.loadInBackground, puts any failure's message into
 * error, then clears busy whether loading succeeded or failed.
 */
package app.studio

import androidx.compose.runtime.MutableState
import app.ui.StoreScreens
import app.ui.errorMessage

class PersonLookupJob(
    private val id: String,
    private val error: MutableState<String?>,
    private val busy: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        val r = runCatching { StoreScreens.loadInBackground(id) }
        r.exceptionOrNull()?.let { e -> error.value = e.errorMessage() }
        busy.value = false
    }
}
