package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.home.AppStateHolders.requestState as getPermissionState
import app.home.AppStateHolders.setLoading
import app.home.AppStateHolders.setPageState
import app.home.AppStateHolders.setPermissionRequest
import app.ui3.BridgeRequest
import app.ui3.InstalledApps
import app.ui3.VibeSync
import kotlinx.coroutines.withTimeoutOrNull

suspend fun pendingSwitchJob(
    context: Context,
    currentAccount: MutableState<String?>,
    pendingAccount: MutableState<BridgeRequest?>,
    switchingFlag: MutableState<Boolean>,
) {
    val request = getPermissionState.value ?: return
    val targetId = request.id
    // The request is cleared before the first suspension, so a second call made while this one
    // waits returns at the line above instead of handling it again.
    setPermissionRequest(null)

    // Свежий запрос: сбрасываем открытый аккаунт и ждём не дольше 8 секунд
    if (request.fresh) {
        val preApps = InstalledApps.apps
        // Captured before the sync so acceptDraft gets the version installed beforehand; null when
        // the account is not installed.
        val preVersion = preApps.firstOrNull { it.id == targetId }?.version
        // Clearing this makes the same-account check below fail, so a fresh request for the open
        // account is loaded and reopened.
        if (currentAccount.value == targetId) {
            currentAccount.value = null
            pendingAccount.value = null
        }
        VibeSync.startSync()
        // A timeout here is ignored and the switch continues.
        withTimeoutOrNull(8_000) {
            loadPageCoroutine(request, preVersion ?: "")
        }
    }

    // Тот же аккаунт: только обновляем запрос
    if (currentAccount.value == request.id) {
        pendingAccount.value = request
        return
    }

    // Сначала проверяем, загружен ли аккаунт локально. Синк нужен только
    // для аккаунта, которого ещё нет в списке.
    val apps = InstalledApps.apps
    val alreadyLoaded = apps.isNotEmpty() && apps.any { it.id == request.id }
    if (!alreadyLoaded) {
        // Синк, но не дольше 8 секунд.
        VibeSync.startSync()
        val switched = withTimeoutOrNull(8_000) {
            syncCoroutine(request)
        }
        // Null means the 8-second timeout passed; the flags, page state and loading stay as they
        // were.
        if (switched == null) {
            // Аккаунт не загружен успешно — не открываем вкладку
            return
        }
    }
    switchingFlag.value = false
    setPageState(null)
    setLoading(false)
    // Открываем вкладку аккаунта
    pendingAccount.value = request
    currentAccount.value = request.id
}
