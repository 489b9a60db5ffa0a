package app.ui3

import java.net.HttpURLConnection
import androidx.compose.runtime.MutableState
import app.family.ui.ApiClient
import app.home.AppStateHolders
import app.family.ui.ErrorCodeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the remix on the IO dispatcher; on success calls back and passes the result's id on,
// on failure puts an error message into actionsState.
internal suspend fun remixErrorCoroutine(
    vibe: VibeManifest,
    statusState: MutableState<Boolean?>,
    callback: () -> Unit,
    actionsState: MutableState<Any?>,
) {
    val out = withContext(Dispatchers.IO) { runCatching { ApiClient.createRemix(vibe.id) } }
    val n = ShareSheet.spacing
    // The busy flag is cleared before either outcome is handled.
    statusState.value = false
    if (out.isSuccess) {
        val a = AppStateHolders.subtitleState
        callback.invoke()
        AppStateHolders.setSubtitle(out.getOrThrow().id)
    }
    out.exceptionOrNull()?.let { err ->
        actionsState.value = when {
            // Either a REMIX_OFF detail or any 403 shows the remix-forbidden message. Other errors
            // show their own message, or a generic retry text if there is none.
            err is ErrorCodeException && (err.detail == "REMIX_OFF" || err.code == HttpURLConnection.HTTP_FORBIDDEN) ->
                "Автор не разрешил ремиксы"
            else -> err.message ?: "Не получилось сделать ремикс. Попробуйте ещё раз."
        }
    }
}
