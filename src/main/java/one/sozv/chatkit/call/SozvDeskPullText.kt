/*
 * Builds the localized button text, title and subtitle for a call running on another desk device,
 * choosing Russian or English through SozvGroupText.ru.
 */
package one.sozv.chatkit.call

object SozvDeskPullText {
    private fun isRussian(locale: String?) = SozvGroupText.ru(locale)

    fun action(locale: String?): String =
        if (isRussian(locale)) "Забрать сюда"
        else "Take it here"

    /**
     * Joins the peer name and the elapsed time with " · ". For example, sinceMs 1000 and now 66000
     * pass 65 seconds to formatDuration, and a sinceMs later than now adds no time.
     */
    fun subtitle(call: SozvDeskLiveCall, now: Long, locale: String?): String {
        val parts = mutableListOf<String>()
        call.peerName?.takeIf { it.isNotBlank() }?.let { parts += it }
        call.sinceMs?.let { since ->
            if (now >= since) parts += SozvCallToast.formatDuration((now - since) / 1000L)
        }
        // If neither part is present, a non-blank label stands in unless the channel is "app";
        // otherwise the localized dispatch-call phrase is used.
        if (parts.isEmpty()) {
            parts += call.label?.takeIf { it.isNotBlank() && call.channel != "app" }
                ?: if (isRussian(locale)) "звонок диспетчерской" else "dispatch call"
        }
        return parts.joinToString(" · ")
    }

    fun title(call: SozvDeskLiveCall, locale: String?): String {
        val russian = isRussian(locale)
        return when (call.channel) {
            "browser" -> if (russian) "Идёт разговор в браузере" else "Call in progress in the browser"
            "phone" -> if (russian) "Идёт разговор на IP-телефоне" else "Call in progress on the IP phone"
            else -> {
                val label = call.label?.takeIf { it.isNotBlank() }
                if (russian) "Идёт разговор на ${label ?: "другом телефоне"}"
                else "Call in progress on ${label ?: "another phone"}"
            }
        }
    }
}
