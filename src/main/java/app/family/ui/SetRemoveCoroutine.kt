/*
 * Loads a plan by name; on success it disables the plan's tile and adds the name to extraSkills,
 * and on failure it puts the error message, or a localized fallback, into status.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import app.ui.StoreScreens
import app.home.HomePrefs
import app.ui.LocalizedStrings

internal suspend fun SetRemoveCoroutine(name: String, extraSkills: MutableState<Set<String>>, status: MutableState<String?>, loadingKind: MutableState<Any?>) {
    runCatching {
        StoreScreens.loadInBackground(name)
    }.onSuccess { plan ->
        HomePrefs.setTileEnabled(plan.id, on = false)
        extraSkills.value += name
    }.onFailure { throwable ->
        status.value = throwable.message ?: LocalizedStrings.getLocalizedString("Не получилось поставить")
    }
    // loadingKind is cleared after success and failure alike.
    loadingKind.value = null
}
