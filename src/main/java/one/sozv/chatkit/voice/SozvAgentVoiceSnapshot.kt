package one.sozv.chatkit.voice

/**
 * A snapshot of a voice session: its state, what its screen shows and the
 * agent it talks to.
 */
class SozvAgentVoiceSnapshot(
    /** The session's state. */
    val state: SozvAgentVoiceState,
    /** Is the screen in the hearing phase. */
    val isHearing: Boolean,
    val isExchanged: Boolean,
    val isAgentReady: Boolean,
    val isConnecting: Boolean,
    val isMuted: Boolean,
    /** What failed, or `null`. */
    val failureReason: String?,
    /** The user's line, or `null`. */
    val userLine: String?,
    /** Is [userLine] still live. */
    val isUserLineLive: Boolean,
    /** The agent's answer, or `null`. */
    val answer: String?,
    /** The filler line, or `null`. */
    val filler: String?,
    /** Is a snippet on offer. */
    val hasSnippet: Boolean,
    /** The agent's display name. */
    val agentName: String,
    /** The accent colour. */
    val accentColor: Int,
    /** The avatar, or `null`. */
    val avatarUrl: String?,
    /** The locale, or `null`. */
    val locale: String?,
    /** The room token, or `null`. */
    val roomToken: String?,
    /** Is the session collapsed. */
    val isCollapsed: Boolean,
)
