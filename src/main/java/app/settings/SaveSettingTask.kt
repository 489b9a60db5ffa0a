package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Saves [value] under [key] (prefs "dalnetor.settings") off the main thread, then shows it in [state]. */
class SaveSettingTask(
    private val context: Context,
    private val key: String,
    private val value: Any?,
    private val state: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            context.getSharedPreferences("dalnetor.settings", Context.MODE_PRIVATE).edit().putString(key, value?.toString()).apply()
        }
        state.value = value
    }
}
