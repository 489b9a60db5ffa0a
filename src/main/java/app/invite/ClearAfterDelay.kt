package app.invite

import Y.Y_2
import kotlinx.coroutines.delay

/**
 * Does nothing if already null; cancellation during the delay leaves the value set.
 */
internal suspend fun clearAfterDelay(value: Y_2<String?>) {
    if (value.value != null) {
        delay(3000)
        value.value = null
    }
}
