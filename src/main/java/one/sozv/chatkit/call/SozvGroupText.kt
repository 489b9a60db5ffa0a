/*
 * Turns server error codes, participant kinds and counts into display strings, choosing Russian
 * when the language tag starts with "ru" and English otherwise. error, people and kind all make
 * that choice through ru, while initials ignores language.
 */
package one.sozv.chatkit.call

import java.util.Locale

/** Group call texts in Russian or English: errors, role labels and the participant count. */
object SozvGroupText {

    private val ERRORS_RU: Map<String, String> = mapOf(
        "room_full" to "В разговоре уже 4 человека",
        "already_in_room" to "Уже в разговоре",
        "invite_forbidden" to "Нельзя пригласить",
        "invite_forbidden_no_order" to "Пригласить можно только по заказу",
        "invite_forbidden_not_in_order" to "Можно пригласить диспетчерскую и участников своего заказа",
        "invite_forbidden_order_mismatch" to "Это другой заказ",
        "organizer_only" to "Это может только организатор",
        "transfer_forbidden" to "Переводит только диспетчер",
        "transfer_pending" to "Перевод уже идёт",
        "transfer_not_answered" to "Ещё не ответил — соединить пока нельзя",
        "transfer_closed" to "Перевод уже закончился",
        "phone_not_supported" to "Звонок на номер — позже",
        "room_ended" to "Разговор уже закончился",
        "not_a_call" to "Это беседа, а не звонок",
        "use_mute" to "Себя — кнопкой «Микрофон»",
        "timeout" to "Сервер не ответил — попробуйте ещё раз",
    )

    /**
     * Russian looks the code up in ERRORS_RU, and a null or unknown code gets a generic retry
     * message. English has no table and shows the raw code, so "room_full" gives "Something went
     * wrong (room_full), try again".
     */
    fun error(code: String?, lang: String?): String {
        if (ru(lang)) return code?.let { ERRORS_RU[it] } ?: "Не получилось, попробуйте ещё раз"
        return "Something went wrong (${code ?: "error"}), try again"
    }

    /**
     * A null lang falls back to the default locale's language. Lowercasing makes "RU" count as
     * Russian.
     */
    fun ru(lang: String?): Boolean =
        (lang ?: Locale.getDefault().language ?: "ru").lowercase().startsWith("ru")

    fun people(count: Int, lang: String?): String {
        if (!ru(lang)) return if (count == 1) "1 participant" else "$count participants"
        // This is the Russian plural rule: 1, 21 and 101 take участник, while 2–4 and 22–24 take
        // участника. The rest, such as 5, 11 and 12–14, take участников.
        val one = count % 10 == 1 && count % 100 != 11
        val few = count % 10 in 2..4 && count % 100 !in 12..14
        val word = when { one -> "участник"; few -> "участника"; else -> "участников" }
        return "$count $word"
    }

    /**
     * Uppercases the first letter of up to two non-blank words split on spaces or newlines, so
     * "anna maria ivanova" gives "AM". A blank name gives "?".
     */
    fun initials(name: String): String = name
        .split(' ', '\n')
        .filter { it.isNotBlank() }
        .take(2)
        .mapNotNull { it.firstOrNull()?.uppercaseChar() }
        .joinToString("")
        .ifEmpty { "?" }

    fun kind(type: String?, lang: String?): String? {
        val russian = ru(lang)
        return when (type) {
            "person" -> if (russian) "клиент" else "client"
            "worker" -> if (russian) "водитель" else "driver"
            "desk" -> if (russian) "диспетчер" else "dispatcher"
            else -> null
        }
    }
}
