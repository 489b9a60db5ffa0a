package one.messaging.chatkit

import java.util.Locale

/**
 * Localized UI strings for the snippet views in four languages (ru/en/es/ka).
 *
 * The language follows [locale], or the device when it is unset or blank;
 * unknown languages fall back to English.
 */
object SozvSnippetStrings {
    /** Explicit language code (e.g. "ru", "en", "es", "ka"); null or blank = follow the device. */
    @JvmStatic
    var locale: String? = null

    internal fun language(): String {
        // A null, empty or whitespace-only locale falls back to the device language.
        val l = locale?.trim()?.let { it.takeIf { s -> s.isNotEmpty() } ?: null }
            ?: Locale.getDefault().language
        // Root-locale lowercasing avoids locale-specific case rules. take(2) keeps only two
        // characters, so "RU" becomes "ru" and "es-MX" becomes "es".
        return l.lowercase(Locale.ROOT).take(2)
    }

    private val ru = mapOf(
        "my_ride" to "Моя поездка", "order_no" to "заказ #",
        "confidential" to "Конфиденциально", "emergency" to "Экстренно? 112",
        "more_rides" to "Ещё поездок", "current_location" to "Текущее место",
        "back" to "Назад", "close" to "Закрыть",
        "details" to "Подробнее",
        "ride_map" to "Карта поездки", "map" to "Карта",
        // Pinned bar
        "pinned" to "Закреплено",
        // Call controls
        "call_driver" to "Позвонить водителю",
        "rating" to "рейтинг",
    )
    private val en = mapOf(
        "my_ride" to "My ride", "order_no" to "order #",
        "confidential" to "Confidential", "emergency" to "Emergency? 112",
        "more_rides" to "More rides", "current_location" to "Current location",
        "back" to "Back", "close" to "Close",
        "details" to "Details",
        "ride_map" to "Ride map", "map" to "Map",
        // Pinned bar
        "pinned" to "Pinned",
        // Call controls
        "call_driver" to "Call the driver",
        "rating" to "rating",
    )
    private val es = mapOf(
        "my_ride" to "Mi viaje", "order_no" to "pedido #",
        "confidential" to "Confidencial", "emergency" to "¿Emergencia? 112",
        "more_rides" to "Más viajes", "current_location" to "Ubicación actual",
        "back" to "Atrás", "close" to "Cerrar",
        "details" to "Detalles",
        "ride_map" to "Mapa del viaje", "map" to "Mapa",
        // Pinned bar
        "pinned" to "Fijado",
        // Call controls
        "call_driver" to "Llamar al conductor",
        "rating" to "valoración",
    )

    private val ka = mapOf(
        "my_ride" to "ჩემი მგზავრობა", "order_no" to "შეკვეთა #",
        "confidential" to "კონფიდენციალურია", "emergency" to "გადაუდებელი? 112",
        "more_rides" to "სხვა მგზავრობები", "current_location" to "მიმდინარე ადგილი",
        "back" to "უკან", "close" to "დახურვა",
        "details" to "დეტალები",
        "ride_map" to "მგზავრობის რუკა", "map" to "რუკა",
        // Pinned bar
        "pinned" to "მიმაგრებულია",
        // Call controls
        "call_driver" to "მძღოლთან დარეკვა",
        "rating" to "რეიტინგი",
    )

    /** Translate [key]. Falls back to English, then to the key itself. */
    internal fun t(key: String): String {
        // The language is re-read on every call, so a change to locale applies to the next lookup.
        val table = when (language()) {
            "ru" -> ru
            "es" -> es
            "ka" -> ka
            else -> en
        }
        // A key missing from one table shows English, and a key missing from English shows the key
        // itself.
        return table[key] ?: en[key] ?: key
    }
}
