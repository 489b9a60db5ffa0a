package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun TabSelectionAnimator(
    scope: CoroutineScope,
    target: Pair<Int, Int>?,
    leadingAnimatable: Animatable<Float, AnimationVector1D>,
    trailingAnimatable: Animatable<Float, AnimationVector1D>,
    scrollable: Boolean,
    scrollState: ScrollState,
    isSelected: MutableState<Boolean>
) {
    // With no target, nothing moves and isSelected is left unchanged.
    val targetPosition = target ?: return
    // Once placed, animate to the new target; the first time, snap into place
    if (isSelected.value) {
        val offsetSpring = spring<Float>(0.82f, 400.0f)
        scope.launch { TabOffsetAnimation(leadingAnimatable, targetPosition, offsetSpring) }
        scope.launch { TabOffsetAnimationTrailing(trailingAnimatable, targetPosition, offsetSpring) }
        // No scrolling when scrollable is true or scrollState.maxValue is zero.
        if (!scrollable && scrollState.maxValue > 0) {
            // For example, n=300, o=100 and viewport 200 give 50+300-100=250, clamped to
            // 0..scrollState.maxValue.
            val viewportWidth = scrollState.viewportSize
            // Center the target within the viewport
            val scrollTarget = (targetPosition.second / 2 + targetPosition.first - viewportWidth / 2)
                .coerceIn(0, scrollState.maxValue)
            // Passes a delta from the current scrollState.value, not an absolute position.
            scrollState.animateScrollBy((scrollTarget - scrollState.value).toFloat(), spring())
        }
    } else {
        leadingAnimatable.snapTo(targetPosition.first.toFloat())
        trailingAnimatable.snapTo(targetPosition.second.toFloat())
        // Set only after the snap, so later calls animate instead.
        isSelected.value = true
        if (!scrollable && scrollState.maxValue > 0) {
            val scrollTarget = (targetPosition.second / 2 + targetPosition.first - scrollState.viewportSize / 2)
                .coerceIn(0, scrollState.maxValue)
            scrollState.scrollBy((scrollTarget - scrollState.value).toFloat())
        }
    }
}
