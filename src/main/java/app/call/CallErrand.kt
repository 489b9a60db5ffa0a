package app.call

import app.ui.LocalizedStrings

/** An errand phone call that Lira makes for the user, as GET /api/lira/calls/{id} gives it (app.ui.CallCardParser reads it). */
data class CallErrand(
    val id: String,
    val status: String,
    val planHash: String,
    val title: String,
    val goal: String?,
    val calleeName: String,
    val calleePhone: String?,
    val calleeTimezone: String?,
    val steps: List<String>,
    val maySay: List<String>,
    val mustNotSay: List<String>,
    val opening: String?,
    val maxCalls: Int?,
    val estimate: String?,
    val expiresAt: Long?,
    val liveState: String?,
    val nextAt: Long?,
    val liveNote: String?,
    val questionId: String?,
    val questionText: String?,
    val outcome: String?,
    val summary: String?,
    val appointmentSection: String?,
    val appointmentStart: Long?,
    val calendarEventTitle: String?,
    val calendarEventStart: String?,
    val lines: List<CallLine>,
    val attempts: List<CallAttempt>,
    val costText: String?,
    val error: String?,
    val resultTranscript: String?,
    val clarificationText: String?,
    val dismissed: Boolean,
) {
    /** The last attempt that has a recording, if any. */
    val recording: CallAttempt? get() = attempts.lastOrNull { it.recording }

    /** The phone line is open: Lira is dialing or talking. */
    fun isLive(): Boolean = liveState == "dialing" || liveState == "in_call"

    /** Nothing more will happen: done, failed, cancelled or out of date. */
    fun isFinished(): Boolean = status == "DONE" || status == "FAILED" || status == "CANCELLED" || status == "EXPIRED"

    /** A short line of where the errand stands; a next call is shown in [timezone] (else the callee's). */
    fun statusLabel(timezone: String?): String = when {
        status == "PROPOSED" -> LocalizedStrings.getLocalizedString("ждёт вашего «да»")
        status == "ASKING" || status == "NEEDS_YES" || questionText != null && !isFinished() -> LocalizedStrings.getLocalizedString("нужен ваш ответ")
        liveState == "in_call" -> LocalizedStrings.getLocalizedString("говорю с {0}", calleeName)
        liveState == "dialing" -> LocalizedStrings.getLocalizedString("дозваниваюсь")
        status == "DONE" -> summary ?: LocalizedStrings.getLocalizedString("готово")
        status == "FAILED" -> error ?: LocalizedStrings.getLocalizedString("не получилось")
        status == "CANCELLED" -> LocalizedStrings.getLocalizedString("прервано")
        status == "EXPIRED" -> LocalizedStrings.getLocalizedString("план устарел")
        nextAt != null -> LocalizedStrings.getLocalizedString("позвоню {0}", DateUtils2.formatTime(nextAt, timezone ?: calleeTimezone))
        else -> liveNote ?: LocalizedStrings.getLocalizedString("скоро позвоню")
    }
}

/** One line of a call's transcript: [lira] for Lira's words, [t] seconds into attempt [attemptNo]. */
data class CallLine(
    val index: Int,
    val attemptNo: Int,
    val lira: Boolean,
    val text: String,
    val t: Double,
)
