/*
 * Plays one pulse: the value grows to 1.12 over a 180 ms tween, then springs back to 1.0.
 */
package app.family.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

suspend fun pulseAnimation(count: Int, animatable: Animatable<Float, AnimationVector1D>) {
    // A count of zero or less skips the pulse, and any positive count plays it once.
    if (count <= 0) return
    val scale = 1.12f
    val tweenSpec = tween<Float>(180)
    animatable.animateTo(scale, tweenSpec)
    val settle = 1.0f
    val springSpec = spring<Float>(0.5f, 200.0f)
    animatable.animateTo(settle, springSpec)
}
