package app.ui2

import y.A1_2
import kotlin.math.abs

internal suspend fun C0.P.TabIndicatorTracker(
    threshold: Float,
    onReached: () -> Unit
) {
    // Packs two floats: the low 32 bits are horizontal and the high 32 bits are vertical.
    var accumulated = 0L
    val primaryPointer = A1_2.b(this, false, C0.p_2.Initial)

    // Sum the movement of the first pointer while it stays pressed
    while (true) {
        val event = this.b(C0.p_2.Initial)
        val matchingChange = event.a.firstOrNull { C0.v_2.d(it.a, primaryPointer.a) }

        if (matchingChange != null) {
            accumulated = q0.b_2.h(accumulated, C0.v_2.g(matchingChange, true))
            // The last change is summed before the loop stops.
            if (!matchingChange.d) {
                break
            }
        } else {
            break
        }
    }

    val horizontal = Float.fromBits((accumulated and 0xFFFFFFFFL).toInt())
    // Only a positive horizontal total can fire. For example, 40 against threshold 20 with
    // vertical -30 fires.
    if (horizontal > threshold) {
        val vertical = Float.fromBits((accumulated shr 32).toInt())
        if (abs(vertical) < horizontal) {
            onReached()
        }
    }
}
