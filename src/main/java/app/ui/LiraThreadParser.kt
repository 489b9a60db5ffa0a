package app.ui

import app.lira.LiraThread
import org.json.JSONObject

/** Chat threads as the Lira service lists them: {id, title, legacy, count, last_text, last_mine, last_attachment, at}. */
object LiraThreadParser {
    /** The thread, or null without a numeric id. */
    @JvmStatic
    fun parse(json: JSONObject): LiraThread? {
        if (!json.has("id") || json.isNull("id")) return null
        val id = runCatching { json.getInt("id") }.getOrNull() ?: return null
        return LiraThread(
            id = id,
            title = json.optStringOrNull("title"),
            legacy = json.optBoolean("legacy", false),
            count = json.optInt("count", 0),
            lastText = json.optString("last_text", ""),
            lastMine = json.optBoolean("last_mine", false),
            lastAttachment = json.optStringOrNull("last_attachment"),
            at = if (json.has("at") && !json.isNull("at")) json.optLong("at") else null,
        )
    }
}
