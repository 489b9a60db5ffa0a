package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween

/**
 * While [suspend] is set, snaps [animatable] to -1.6 and swings it endlessly between
 * -1.6 and 1.6; otherwise animates it back to 0.
 */
class ShakeAnimator(
    private val suspend: Boolean,
    private val animatable: Animatable<Float, AnimationVector1D>
) {
    suspend fun run() {
        if (!suspend) {
            animatable.animateTo(0f)
            return
        }
        // Starting at -1.6 lets each 130 ms reversing swing span the full range; the call then
        // suspends until cancelled.
        animatable.snapTo(-1.6f)
        val animSpec = tween<Float>(durationMillis = 130)
        animatable.animateTo(1.6f, infiniteRepeatable(animation = animSpec, repeatMode = RepeatMode.Reverse))
    }
}
