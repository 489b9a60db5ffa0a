package app.ui2

import T5.h_2
import v.V_2
import v.c_2

internal suspend fun TabOffsetAnimationTrailing(
    animatable: c_2,
    position: h_2<Int, Int>,
    spring: V_2
) {
    // Moves the animatable to position.o; the leading variant uses position.n.
    c_2.c(animatable, position.o.toFloat(), spring, null, 12)
}
