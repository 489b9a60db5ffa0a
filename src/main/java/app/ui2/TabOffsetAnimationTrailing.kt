/*
 * Springs the animatable to the second value of position, suspending until the animation ends or
 * is cancelled.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec

internal suspend fun TabOffsetAnimationTrailing(
    animatable: Animatable<Float, AnimationVector1D>,
    position: Pair<Int, Int>,
    spring: SpringSpec<Float>
) {
    animatable.animateTo(position.second.toFloat(), spring)
}
