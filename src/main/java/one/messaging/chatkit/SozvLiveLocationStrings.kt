/*
 * Supplies localized labels for live-location cards and the share menu, choosing between an
 * English and a Russian table by language code. text() is the one lookup that eta() and until()
 * both go through; it picks a table, falls back to the Russian entry and then to the key itself,
 * and then fills in an optional argument. eta() rounds remaining seconds up to whole minutes, so
 * 61 s gives (61 + 59) / 60 = 2 min, and anything under 60 s, including negative values, gives the
 * "arriving" text.
 */
package one.messaging.chatkit

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Строки LiveLocation-карточек. Fallback — русский. */
object SozvLiveLocationStrings {
    /**
     * Keys must match those in ru; a key missing from both tables is returned as the text itself.
     */
    private val en = mapOf(
        "shared_location" to "%s is sharing location",
        "shared_route" to "%s is sharing the route",
        "you_share_location" to "You are sharing location",
        "you_share_route" to "You are sharing the route",
        "eta_minutes" to "arrives in %s min",
        "eta_arriving" to "arriving now",
        "until_time" to "until %s",
        "until_stopped" to "until stopped",
        "stop" to "Stop",
        "send_current" to "Send current location",
        "live_15m" to "Share live for 15 minutes",
        "live_1h" to "Share live for 1 hour",
        "live_until_stop" to "Share live until I stop",
        "live_route_to_peer" to "Route to the other person (until I stop)",
        "live_title" to "Location",
        "you" to "You",
    )

    private val ru = mapOf(
        "shared_location" to "%s поделился положением",
        "shared_route" to "%s поделился дорогой",
        "you_share_location" to "Вы делитесь положением",
        "you_share_route" to "Вы делитесь дорогой",
        "eta_minutes" to "будет через %s мин",
        "eta_arriving" to "уже подъезжает",
        "until_time" to "до %s",
        "until_stopped" to "до остановки",
        "stop" to "Остановить",
        "send_current" to "Отправить текущую геопозицию",
        "live_15m" to "Транслировать 15 минут",
        "live_1h" to "Транслировать 1 час",
        "live_until_stop" to "Транслировать до остановки",
        "live_route_to_peer" to "Дорога к собеседнику (до остановки)",
        "live_title" to "Геопозиция",
        "you" to "Вы",
    )

    /** Текст по ключу; при отсутствии ключа — fallback на ru, затем на сам ключ. */
    fun text(lang: String?, key: String, arg: Any? = null): String {
        // A null lang uses the device language, and only its first two letters are compared after
        // lowercasing, so "ru" and "RU-ru" both select Russian; any other language selects
        // English.
        val table = if ((lang ?: Locale.getDefault().language).take(2).lowercase() == "ru") ru else en
        val base = (table[key] ?: ru[key] ?: key)
        // replace() substitutes every %s in the template, not only the first; with a null arg the
        // placeholder stays in the returned text.
        return if (arg != null) base.replace("%s", arg.toString()) else base
    }

    /** Оставшееся время ETA → формат "через N мин" / "подъезжает" (по секундам). */
    fun eta(lang: String?, etaSeconds: Int): String =
        if (etaSeconds < 60) text(lang, "eta_arriving")
        else text(lang, "eta_minutes", ((etaSeconds + 59) / 60).toString())

    fun until(lang: String?, untilMillis: Long?): String =
        if (untilMillis != null) {
            // The end time is always 24-hour HH:mm in the device locale and time zone, whatever
            // lang is passed.
            text(lang, "until_time", SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(untilMillis)))
        } else text(lang, "until_stopped")
}
