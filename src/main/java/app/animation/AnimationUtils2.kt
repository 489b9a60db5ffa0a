/*
 * Drives a ScrollScope from a running AnimationState. Each frame becomes a scrollBy of the change
 * since the previous frame, so the total scrolled follows the animated value up to a signed bound
 * set by clampToMax. Both animate functions report every consumed amount to the callback and
 * return an AnimationResult holding the unscrolled remainder and the state. They stop early when
 * the scroll is cancelled, when it consumes more than half a pixel less than requested, or when
 * the bound is reached.
 */
package app.animation

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.copy
import androidx.compose.foundation.gestures.ScrollScope
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/** Scroll animation helpers that stop at a target offset. */
public object AnimationUtils2 {

  public const val DEFAULT_LIMIT = 400f

  /** Runs a decay animation, scrolling by each step until the value reaches [target]. */
  public suspend fun animateWithDecay(
    scrollScope: ScrollScope,
    target: Float,
    initialAnimationState: AnimationState<Float, AnimationVector1D>,
    decaySpec: DecayAnimationSpec<Float>,
    callback: (Float) -> Unit,
  ): Any {
    // Holds the animated value already turned into scroll, captured and updated by the per-frame
    // lambda.
    val result = Ref.FloatRef()
    // True when the state is already moving; it is passed as the sequentialAnimation flag so the
    // run continues from the current motion.
    val noVelocity = initialAnimationState.velocity != 0f
    initialAnimationState.animateDecay(decaySpec, noVelocity) {
      // With target 100, previous 80 and frame value 130, the value is clamped to 100, the scroll
      // is 20, and the animation is cancelled, leaving a remainder of 0.
      if (kotlin.math.abs(value) >= kotlin.math.abs(target)) {
        val limitedValue = clampToMax(value, target)
        stepAnimation(this, scrollScope, callback, limitedValue - result.element)
        cancelAnimation()
        result.element = limitedValue
      } else {
        // With previous 30 and value 55, it scrolls 25; result follows the animated value, not
        // what the scroll consumed.
        stepAnimation(this, scrollScope, callback, value - result.element)
        result.element = value
      }
    }
    // remaining offset and the animation state
    return AnimationResult(target - result.element, initialAnimationState)
  }

  /** Scrolls by [delta] and stops the animation when the scroll is cancelled or not fully consumed. */
  public fun stepAnimation(
    animationScope: AnimationScope<Float, AnimationVector1D>,
    scrollScope: ScrollScope,
    callback: (Float) -> Unit,
    delta: Float,
  ) {
    // scrollBy returns the amount consumed; a cancelled scroll counts as 0 consumed and ends the
    // animation.
    val value =
      try {
        scrollScope.scrollBy(delta)
      } catch (cancellationError: CancellationException) {
        animationScope.cancelAnimation()
        0f
      }
    callback.invoke(value)

    // With delta 20 and only 12 consumed, the scroll has hit an edge, so the animation stops.
    if (kotlin.math.abs(delta - value) > 0.5f) {
      animationScope.cancelAnimation()
    }
  }

  /** Animates towards [targetValue], scrolling by each step and stopping once [target] is passed. */
  public suspend fun animateSpringTo(
    scrollScope: ScrollScope,
    targetValue: Float,
    target: Float,
    initialAnimationState: AnimationState<Float, AnimationVector1D>,
    springSpec: AnimationSpec<Float>,
    callback: (Float) -> Unit,
  ): Any {
    val result = Ref.FloatRef()
    val initialVelocity = initialAnimationState.velocity
    // Same sequentialAnimation flag as in animateWithDecay.
    val noVelocity = initialAnimationState.velocity != 0f
    initialAnimationState.animateTo(targetValue, springSpec, noVelocity) {
      // With target -50 and value -60 it scrolls toward -50; since the clamped value differs from
      // the animated one, the animation is cancelled after this frame.
      val clampedValue = clampToMax(this.value, target)
      val delta = clampedValue - result.element
      val value =
        try {
          scrollScope.scrollBy(delta)
        } catch (cancellationError: CancellationException) {
          cancelAnimation()
          0f
        }
      callback.invoke(value)

      if (kotlin.math.abs(delta - value) > 0.5f || clampedValue != this.value) {
        cancelAnimation()
      }
      // Unlike the decay variant, this adds the consumed amount, so the returned remainder
      // reflects what actually scrolled.
      result.element += value
    }
    // keep the final velocity from overshooting the initial one
    val limitedValue = clampToMax(initialAnimationState.velocity, initialVelocity)
    // If the initial velocity was 0, clampToMax returns 0, so the returned state carries no
    // velocity.
    return AnimationResult(
      targetValue - result.element,
      initialAnimationState.copy(velocity = limitedValue),
    )
  }

  /**
   * Bounds value by target in target's direction only: (120, 100) gives 100, (-30, -50) gives -30,
   * and a target of 0 always gives 0.
   */
  public fun clampToMax(value: Float, target: Float): Float =
    when {
      target == 0f -> 0f
      target > 0 && value > target -> target
      target < 0 && value < target -> target
      else -> value
    }
}
