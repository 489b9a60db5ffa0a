/*
 * Waits for a press, even one already consumed, then calls onReady only when the gesture ends in
 * an up rather than a cancellation.
 */
package app.ui2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal suspend fun AwaitPointerEventScope.TabLaunchEffect(onReady: () -> Unit) {
    awaitFirstDown(requireUnconsumed = false)
    // Only fire when the second wait yields a change
    val up = waitForUpOrCancellation(PointerEventPass.Main)
    if (up != null) {
        onReady()
    }
}
