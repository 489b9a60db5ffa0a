package app.animation

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector

/** What a scroll animation leaves: the offset not yet scrolled and the state it stopped in. */
class AnimationResult<T, V : AnimationVector>(
  val remainingOffset: T,
  val currentAnimationState: AnimationState<T, V>,
)
