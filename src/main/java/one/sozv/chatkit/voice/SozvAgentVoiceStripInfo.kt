package one.sozv.chatkit.voice

/**
 * What the voice strip shows for an agent.
 */
internal data class SozvAgentVoiceStripInfo(
    val name: String,
    val word: String,
    val alert: Boolean,
    /** The line to show, or null. */
    val line: String?,
    val accent: Int,
    val phase: SozvAgentVoiceMachine.Phase,
    /** The avatar, or null. */
    val avatarUrl: String?,
    val muted: Boolean,
    val locale: String?,
)
