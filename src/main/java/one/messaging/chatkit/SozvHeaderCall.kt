package one.messaging.chatkit

import one.sozv.chatkit.call.SozvTenantCallArgs

/**
 * Header call-button routing. With an agent that isn't busy, the call button starts a call with the
 * agent when it is call-enabled, visible and ready. Without an agent, the host call/video pipeline
 * is used when allowed.
 */
object SozvHeaderCall {
    enum class Mode { NONE, HOST, AGENT }

    fun mode(
        hostCallAllowed: Boolean,
        agent: SozvChatAgent?,
        agentBusy: Boolean,
        agentVisible: Boolean,
        agentReady: Boolean,
    ): Mode = when {
        // A free agent takes precedence: if it can't take calls now, the button is hidden even
        // when host calls are allowed. A busy agent falls through to the host.
        agent != null && !agentBusy -> if (agent.callEnabled && agentVisible && agentReady) Mode.AGENT else Mode.NONE
        hostCallAllowed -> Mode.HOST
        else -> Mode.NONE
    }

    /** Dispatch a header click to the live agent call or the host call/video pipeline. */
    fun route(
        mode: Mode,
        video: Boolean,
        emitHost: (inputMethod: String) -> Unit,
        startAgentCall: () -> Unit,
    ) {
        when (mode) {
            // A video click in agent mode does nothing; showsVideo is false there.
            Mode.AGENT -> if (!video) startAgentCall()
            // NONE also goes to the host pipeline.
            Mode.HOST, Mode.NONE -> emitHost(if (video) "video_call" else "call")
        }
    }

    fun showsCall(mode: Mode): Boolean = mode != Mode.NONE

    /** Video stays a host-only feature; there is no agent video call. */
    fun showsVideo(mode: Mode): Boolean = mode == Mode.HOST

    /**
     * The args for an agent voice call with the given agent, or null when the agent is missing or
     * any required value is blank.
     */
    fun agentCallArgs(
        apiBaseUrl: String,
        tenantId: String?,
        token: String?,
        agent: SozvChatAgent?,
        contactName: String,
        locale: String?,
        /** The host app's dark-theme state. */
        isDarkTheme: Boolean,
    ): SozvTenantCallArgs? {
        // Null rather than a builder call with missing or blank values.
        if (agent == null || tenantId.isNullOrBlank() || token.isNullOrBlank() || apiBaseUrl.isBlank()) return null
        return SozvTenantCallArgs.builder(apiBaseUrl, tenantId, token)
            .agent(agent)
            .role("caller")
            .contactName(contactName)
            .locale(locale)
            .isDarkTheme(isDarkTheme)
            .build()
    }
}
