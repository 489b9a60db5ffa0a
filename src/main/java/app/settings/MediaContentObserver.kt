package app.settings

import android.database.ContentObserver
import android.os.Handler
import kotlinx.coroutines.channels.Channel

/**
 * A content observer on [handler]'s thread; [kind] 0 runs the function [target] on each change
 * (LambdaAction 6), any other kind sends Unit into the channel [target] (AnimationScaleWatcher).
 */
class MediaContentObserver(private val target: Any?, handler: Handler?, private val kind: Int) : ContentObserver(handler) {
    @Suppress("UNCHECKED_CAST")
    override fun onChange(selfChange: Boolean) {
        when (kind) {
            0 -> (target as () -> Any?).invoke()
            else -> (target as Channel<Unit>).trySend(Unit)
        }
    }
}
