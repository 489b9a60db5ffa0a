/*
 * Builds the English or Russian texts for transferring a call to another device, choosing the
 * language separately on each call from the language argument. Most functions return a fixed pair
 * of strings, and some insert the target label. subtitle builds on kind. outcome maps transfer
 * status strings to messages, and error does the same for error codes. Unknown codes get generic
 * text, except in outcome, which returns null.
 */
package one.sozv.chatkit.call

public object SozvDeskTransferText {
    /**
     * Every function here routes its language choice through this one check, so they all agree on
     * when Russian is used.
     */
    private fun isRussian(language: String?): Boolean = SozvGroupText.ru(language)

    public fun entry(language: String?): String =
        if (isRussian(language)) "Перевести на…" else "Transfer to…"

    public fun action(language: String?): String =
        if (isRussian(language)) "Перевести" else "Transfer"

    public fun cancel(language: String?): String =
        if (isRussian(language)) "Отменить" else "Cancel"

    public fun section(language: String?): String =
        if (isRussian(language)) "Мои устройства" else "My devices"

    /**
     * Maps a target kind to its display name; null or any kind other than phone, app or browser
     * gets the generic device label.
     */
    public fun kind(kind: String?, language: String?): String {
        val ru = isRussian(language)
        return when (kind) {
            "phone" -> if (ru) "IP-телефон" else "IP phone"
            "app" -> if (ru) "приложение Созвона" else "Sozv app"
            "browser" -> if (ru) "браузер" else "browser"
            else -> if (ru) "устройство" else "device"
        }
    }

    /**
     * Joins the kind label with the online state when it is known: kind "phone" with online true
     * gives "IP phone · online" in English, while online null gives just "IP phone" with no
     * separator.
     */
    public fun subtitle(target: SozvDeskTransferTarget, language: String?): String {
        val parts = mutableListOf<String>()
        parts += kind(target.kind, language)
        target.online?.let {
            parts += if (isRussian(language)) {
                if (it) "на связи" else "не в сети"
            } else {
                if (it) "online" else "offline"
            }
        }
        return parts.joinToString(" · ")
    }

    public fun ringing(targetLabel: String, language: String?): String =
        if (isRussian(language)) "Звоним на $targetLabel…" else "Calling $targetLabel…"

    public fun transferredTo(targetLabel: String, language: String?): String =
        if (isRussian(language)) "Разговор переведён на $targetLabel" else "Call transferred to $targetLabel"

    public fun transferred(language: String?): String =
        if (isRussian(language)) "Разговор переведён" else "Call transferred"

    /**
     * Returns a message only for the statuses declined, no_answer and failed; any other status,
     * such as ringing, gives null.
     */
    public fun outcome(state: SozvDeskTransferState, language: String?): String? {
        // A blank label, including one of only spaces, is replaced by a generic device word so the
        // sentence still reads.
        val target = state.targetLabel.takeIf { !it.isBlank() }
            ?: (if (isRussian(language)) "Устройство" else "The device")
        val ru = isRussian(language)
        return when (state.status) {
            "declined" -> if (ru) {
                "$target отклонил — разговор у вас"
            } else {
                "$target declined — the call stays with you"
            }

            "no_answer" -> if (ru) {
                "$target не ответил — разговор у вас"
            } else {
                "$target did not answer — the call stays with you"
            }

            "failed" -> if (ru) {
                "Не удалось перевести на $target"
            } else {
                "Couldn't transfer to $target"
            }

            else -> null
        }
    }

    /**
     * Null or unrecognised codes fall to the generic retry message; not_holder and not_in_call
     * share one text.
     */
    public fun error(code: String?, language: String?): String {
        val ru = isRussian(language)
        return when (code) {
            "group_active" -> if (ru) {
                "В разговоре втроём перевести на своё устройство нельзя"
            } else {
                "Not available in a group call"
            }

            "target_unreachable" -> if (ru) "Не удалось позвонить на устройство" else "Couldn't reach the device"
            "target_unavailable" -> if (ru) "Это устройство сейчас недоступно" else "This device is not available"
            "not_holder", "not_in_call" -> if (ru) {
                "Разговор сейчас не на этом устройстве"
            } else {
                "The call is not on this device"
            }

            "transfer_pending" -> if (ru) "Перевод уже идёт" else "A transfer is already in progress"
            "call_ended" -> if (ru) "Разговор уже закончился" else "The call has already ended"
            "timeout" -> if (ru) "Сервер не ответил — попробуйте ещё раз" else "The server did not answer, try again"
            else -> if (ru) "Не получилось перевести, попробуйте ещё раз" else "Couldn't transfer, try again"
        }
    }
}
