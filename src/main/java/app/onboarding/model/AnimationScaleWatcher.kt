/*
 * Streams the system animator duration scale: watch registers a content observer, then emits a
 * fresh reading of the global setting each time the channel yields a value, defaulting to 1 when
 * unset.
 */
package app.onboarding.model

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.Settings
import app.settings.MediaContentObserver
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

internal class AnimationScaleWatcher(
    private val resolver: ContentResolver,
    private val uri: Uri,
    private val observer: MediaContentObserver,
    private val channel: Channel<*>,
    private val context: Context
) {

    suspend fun watch(value: FlowCollector<Float>) {
        resolver.registerContentObserver(uri, false, observer)
        try {
            val iterator = channel.iterator()
            // re-read the scale for every value received from the channel
            while (iterator.hasNext()) {
                iterator.next()
                val f = Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1f)
                value.emit(f)
            }
        } finally {
            // Unregistering in finally releases the observer when the channel closes, a read fails
            // or the collecting coroutine is cancelled.
            resolver.unregisterContentObserver(observer)
        }
    }
}
