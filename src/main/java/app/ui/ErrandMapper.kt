package app.ui

import app.call.ErrandQuestion
import app.call.Option
import org.json.JSONObject

/** Errand questions as the Lira service lists them. */
object ErrandMapper {
    /**
     * {id, errand_id, errand_title, text, options: [{id, label, hint?}], free_text, expires_at?
     * (epoch ms)}; null without an id or a text.
     */
    @JvmStatic
    fun parseErrand(json: JSONObject): ErrandQuestion? {
        val id = json.optStringOrNull("id") ?: return null
        val text = json.optStringOrNull("text") ?: return null
        val options = ArrayList<Option>()
        json.optJSONArray("options").toObjectList().forEach { o ->
            val optionId = o.optStringOrNull("id") ?: return@forEach
            options.add(Option(optionId, o.optString("label", optionId), o.optStringOrNull("hint")))
        }
        return ErrandQuestion(
            errandId = json.optString("errand_id", ""),
            errandTitle = json.optString("errand_title", ""),
            id = id,
            text = text,
            options = options,
            freeText = json.optBoolean("free_text", options.isEmpty()),
            expiresAt = if (json.has("expires_at") && !json.isNull("expires_at")) json.optLong("expires_at") else null,
        )
    }
}
