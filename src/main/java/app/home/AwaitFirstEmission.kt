package app.home

import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.WindowInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Suspends until the window reports focus and returns that value. */
class AwaitFirstEmission(val source: WindowInfo) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(coroutineScope: CoroutineScope): Boolean {
        val upstream = snapshotFlow { source.isWindowFocused }
        // Returns at once when already focused; otherwise it suspends until focus arrives. The
        // result is always true.
        return upstream.first { it }
    }
}
