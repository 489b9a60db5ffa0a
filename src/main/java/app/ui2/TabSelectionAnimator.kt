package app.ui2

import T5.h_2
import Y.Y_2
import r6.v_2
import r6.x_2
import v.V_2
import v.c_2
import v.d_2
import w.z0_2
import y.T0_2

internal suspend fun TabSelectionAnimator(
    scope: v_2,
    target: h_2<Int, Int>?,
    leadingAnimatable: c_2,
    trailingAnimatable: c_2,
    scrollable: Boolean,
    scrollState: z0_2,
    isSelected: Y_2<Boolean>
) {
    // With no target, nothing moves and isSelected is left unchanged.
    val targetPosition = target ?: return
    // Once placed, animate to the new target; the first time, snap into place
    if (isSelected.value) {
        val offsetSpring = d_2.q(0.82f, 400.0f, null, 4)
        x_2.q(scope, null, { TabOffsetAnimation(leadingAnimatable, targetPosition, offsetSpring) }, 3)
        x_2.q(scope, null, { TabOffsetAnimationTrailing(trailingAnimatable, targetPosition, offsetSpring) }, 3)
        // No scrolling when scrollable is true or scrollState.d.h() is zero.
        if (!scrollable && scrollState.d.h() > 0) {
            // For example, n=300, o=100 and viewport 200 give 50+300-100=250, clamped to
            // 0..scrollState.d.h().
            val viewportWidth = scrollState.b.h()
            // Center the target within the viewport
            val scrollTarget = (targetPosition.o / 2 + targetPosition.n - viewportWidth / 2)
                .coerceIn(0, scrollState.d.h())
            // Passes a delta from the current scrollState.a.h(), not an absolute position.
            T0_2.b(scrollState, scrollTarget - scrollState.a.h(), V_2(7, null))
        }
    } else {
        leadingAnimatable.f(targetPosition.n.toFloat())
        trailingAnimatable.f(targetPosition.o.toFloat())
        // Set only after the snap, so later calls animate instead.
        isSelected.value = true
        if (!scrollable && scrollState.d.h() > 0) {
            val scrollTarget = (targetPosition.o / 2 + targetPosition.n - scrollState.b.h() / 2)
                .coerceIn(0, scrollState.d.h())
            T0_2.h(scrollState, scrollTarget - scrollState.a.h())
        }
    }
}
