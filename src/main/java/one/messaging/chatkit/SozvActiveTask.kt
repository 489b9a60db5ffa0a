/*
 * Immutable snapshot of one task's id, title, elapsed seconds and pause state.
 */
package one.messaging.chatkit

data class SozvActiveTask(
    val taskId: String,
    val title: String,
    val elapsedSeconds: Int,
    val isPaused: Boolean,
    val needsPhotoReport: Boolean = false,
)
