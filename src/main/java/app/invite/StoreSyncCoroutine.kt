package app.invite

import androidx.compose.runtime.MutableState
import app.ui.LocalizedStrings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// storeSyncCoroutine — только для источника "store": если список уже загружен, ждёт 350 мс,
//   затем получает снимок в Dispatchers.IO; успех — в itemsState, ошибка — в errorState.
suspend fun storeSyncCoroutine(
    sourceState: MutableState<String?>,
    itemsState: MutableState<List<StoreSnapshotItem>?>,
    errorState: MutableState<String?>,
    fetchTriggerState: MutableState<Int>
) {
    val launchSource = sourceState.value
    // The source is read once, so a change during the delay does not stop the fetch.
    if (launchSource != "store") return
    // The first load is not delayed.
    if (itemsState.value != null) delay(350)
    runCatching {
        withContext(Dispatchers.IO) { MobileJs.fetchStoreSnapshot(fetchTriggerState) }
    }.onSuccess {
        itemsState.value = it
        errorState.value = null
    }.onFailure {
        if (it is CancellationException) throw it
        // On failure the previous list stays in itemsState.
        errorState.value = it.message
            ?: LocalizedStrings.getLocalizedString("Нет связи со Store")
    }
}
