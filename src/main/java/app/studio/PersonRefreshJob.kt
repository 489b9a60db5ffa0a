/*
 * Reloads one card by its vibeId and reports a failure as a localized message that names the card.
 */
package app.studio

import androidx.compose.runtime.MutableState
import app.ui.LocalizedStrings
import app.ui.StoreScreens
import app.ui.errorMessage

class PersonRefreshJob(
    private val personRef: VibeCard,
    private val error: MutableState<String?>,
    private val persons: MutableState<Set<String>>
) {
    suspend operator fun invoke() {
        val r = runCatching { StoreScreens.loadInBackground(personRef.vibeId) }
        r.exceptionOrNull()?.let { e ->
            error.value = LocalizedStrings.getLocalizedString("«{0}» не встал: {1}", personRef.name, e.errorMessage())
        }
        // Runs after success and failure alike, so the vibeId leaves the persons set either way.
        persons.value = persons.value - personRef.vibeId
    }
}
