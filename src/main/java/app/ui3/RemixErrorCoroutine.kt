package app.ui3

import Y.Y_2
import app.family.ui.ErrorCodeException
import app.home.SettingsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the remix on the IO dispatcher; on success calls back and passes the result's id on,
// on failure puts an error message into actionsState.
internal suspend fun remixErrorCoroutine(
    vibe: VibeManifest,
    statusState: Y_2<Boolean?>,
    callback: () -> Unit,
    actionsState: Y_2<Any?>,
) {
    val out = withContext(Dispatchers.IO) { remixErrorWork(vibe) }
    val n = ShareSheet.spacing
    // The busy flag is cleared before either outcome is handled.
    statusState.value = false
    if (out.isSuccess) {
        val a = SettingsScreen.cornerRadius
        callback.invoke()
        SettingsScreen.setSubtitle(out.getOrThrow().id)
    }
    out.exceptionOrNull()?.let { err ->
        actionsState.value = when {
            // Either a REMIX_OFF detail or any 403 shows the remix-forbidden message. Other errors
            // show their own message, or a generic retry text if there is none.
            err is ErrorCodeException && (err.detail == "REMIX_OFF" || err.code == 403) ->
                "Автор не разрешил ремиксы"
            else -> err.message ?: "Не получилось сделать ремикс. Попробуйте ещё раз."
        }
    }
}
