/*
 * Waits for a first press, even an already consumed one, then sums that pointer's movement while
 * ignoring consumption, until it lifts or drops out of the events. onReached runs only when the
 * net horizontal travel is above threshold and greater than the absolute vertical travel. Events
 * are read in the Initial pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChangeIgnoreConsumed
import kotlin.math.abs

internal suspend fun AwaitPointerEventScope.TabIndicatorTracker(
    threshold: Float,
    onReached: () -> Unit
) {
    // Packs two floats: the high 32 bits are horizontal and the low 32 bits are vertical.
    var accumulated = 0L
    val primaryPointer = awaitFirstDown(false, PointerEventPass.Initial)

    // Sum the movement of the first pointer while it stays pressed
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        val matchingChange = event.changes.firstOrNull { it.id == primaryPointer.id }

        if (matchingChange != null) {
            accumulated = (Offset(accumulated) + matchingChange.positionChangeIgnoreConsumed()).packedValue
            if (!matchingChange.pressed) {
                break
            }
        } else {
            break
        }
    }

    val horizontal = Float.fromBits((accumulated shr 32).toInt())
    if (horizontal > threshold) {
        val vertical = Float.fromBits((accumulated and 0xFFFFFFFFL).toInt())
        // With threshold 20, totals of (30, -10) call onReached, (30, 40) do not, and a leftward
        // (-30, 0) never does.
        if (abs(vertical) < horizontal) {
            onReached()
        }
    }
}
