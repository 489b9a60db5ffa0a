package one.sozv.chatkit.call

import org.json.JSONObject

/**
 * Карточка контекста звонка: тип, заголовок и необязательные номер, текст и изображение.
 */
data class SozvCallContextCard(
    val kind: String,
    val title: String,
    val plate: String? = null,
    val text: String? = null,
    val imageUrl: String? = null,
) {
    val isVehicle: Boolean get() = kind == KIND_VEHICLE

    fun toJson(): JSONObject =
        JSONObject().apply {
            put("kind", kind)
            put("title", title)
            // Null fields are left out rather than written, so fromJson reads them back as absent.
            if (plate != null) put("plate", plate)
            if (text != null) put("text", text)
            if (imageUrl != null) put("imageUrl", imageUrl)
        }

    companion object {
        const val KIND_VEHICLE = "vehicle"
        const val KIND_INFO = "info"

        /**
         * Returns null when raw is not a JSONObject or the title is missing or blank. The title is
         * capped at 60 characters.
         */
        fun fromJson(raw: Any?): SozvCallContextCard? {
            val json = raw as? JSONObject ?: return null
            val title = json.text("title", 60) ?: return null
            val plate = json.text("plate", 16)
            // Неизвестный kind выводится из наличия номера.
            val kind = when (json.text("kind", 16)) {
                KIND_VEHICLE -> KIND_VEHICLE
                KIND_INFO -> KIND_INFO
                else -> if (plate != null) KIND_VEHICLE else KIND_INFO
            }
            return SozvCallContextCard(
                kind = kind,
                title = title,
                plate = if (kind == KIND_VEHICLE) plate else null,
                text = json.text("text", 140)?.takeIf { kind == KIND_INFO },
                imageUrl = json.text("imageUrl", 2048)?.takeIf { it.startsWith("https://") },
            )
        }
    }
}
