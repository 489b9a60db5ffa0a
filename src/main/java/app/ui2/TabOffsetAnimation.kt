package app.ui2

import T5.h_2
import v.V_2
import v.c_2

internal suspend fun TabOffsetAnimation(
    animatable: c_2,
    position: h_2<Int, Int>,
    spring: V_2
) {
    // Moves the animatable to position.n; the trailing variant uses position.o.
    c_2.c(animatable, position.n.toFloat(), spring, null, 12)
}
