/*
 * Runs StoreKindCheck on Dispatchers.IO, then writes its Boolean into the Compose state back on
 * the caller's context.
 */
package app.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StateUpdater(vibeId: String, storeKindBox: androidx.compose.runtime.MutableState<Boolean>) {
    val result = withContext(Dispatchers.IO) {
        StoreKindCheck(vibeId).check()
    }
    storeKindBox.value = result
}
