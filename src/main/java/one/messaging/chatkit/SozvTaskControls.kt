package one.messaging.chatkit

/** Task actions of the call strip's task row, each given the task id. */
class SozvTaskControls(
    val onTogglePause: (String) -> Unit,
    val onComplete: (String) -> Unit,
)
