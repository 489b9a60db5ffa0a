package one.messaging.chatkit

import android.graphics.Color
import org.json.JSONArray
import org.json.JSONObject

/**
 * The AI agent a chat talks to: its identity (id, name, subtitle, avatar, accent), whether it can
 * take calls, and the one-tap suggestions it offers.
 */
class SozvChatAgent private constructor(
    val id: String,
    val name: String?,
    val subtitle: String?,
    val avatarUrl: String?,
    val accentColor: Int?,
    val callEnabled: Boolean,
    val suggestions: List<SozvChatAgentSuggestion>,
) {
    class Builder(private val id: String) {
        private var name: String? = null
        private var subtitle: String? = null
        private var avatarUrl: String? = null
        private var accentColor: Int? = null
        private var callEnabled = true
        private var suggestions: List<SozvChatAgentSuggestion> = emptyList()

        fun name(value: String?) = apply { name = SozvChatAgentKt.clean(value) }
        fun subtitle(value: String?) = apply { subtitle = SozvChatAgentKt.clean(value) }
        fun avatarUrl(value: String?) = apply { avatarUrl = SozvChatAgentKt.clean(value) }
        fun accentColor(value: Int?) = apply { accentColor = value }
        fun accentColor(value: String?) = apply { accentColor = parseColor(value) }
        fun callEnabled(value: Boolean) = apply { callEnabled = value }
        fun suggestions(value: List<SozvChatAgentSuggestion>?) = apply { suggestions = value.orEmpty() }
        fun build() = SozvChatAgent(id.trim(), name, subtitle, avatarUrl, accentColor, callEnabled, suggestions)
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        name?.let { put("name", it) }
        subtitle?.let { put("subtitle", it) }
        avatarUrl?.let { put("avatarUrl", it) }
        accentColor?.let { put("accentColor", if (Color.alpha(it) == 0xFF) String.format("#%06X", it and 0xFFFFFF) else String.format("#%08X", it)) }
        put("callEnabled", callEnabled)
        put("suggestions", JSONArray().apply { suggestions.forEach { put(it.toJson()) } })
    }

    override fun equals(other: Any?): Boolean = other is SozvChatAgent && other.toJson().toString() == toJson().toString()

    override fun hashCode(): Int = toJson().toString().hashCode()

    companion object {
        @JvmStatic
        fun builder(id: String) = Builder(id)

        /** "#RRGGBB" / "#AARRGGBB" (with or without '#'); anything else is null. */
        @JvmStatic
        fun parseColor(value: String?): Int? {
            val raw = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            return runCatching { Color.parseColor(if (raw.startsWith("#")) raw else "#$raw") }.getOrNull()
        }

        /** Null without a non-blank id. */
        @JvmStatic
        fun fromJson(json: JSONObject?): SozvChatAgent? {
            json ?: return null
            val id = SozvChatAgentKt.text(json, "id") ?: return null
            return Builder(id)
                .name(SozvChatAgentKt.text(json, "name"))
                .subtitle(SozvChatAgentKt.text(json, "subtitle"))
                .avatarUrl(SozvChatAgentKt.text(json, "avatarUrl") ?: SozvChatAgentKt.text(json, "avatar_url"))
                .accentColor(SozvChatAgentKt.text(json, "accentColor") ?: SozvChatAgentKt.text(json, "accent"))
                .callEnabled(if (json.has("callEnabled")) json.optBoolean("callEnabled", true) else true)
                .suggestions(SozvChatAgentSuggestion.listFromJson(json.optJSONArray("suggestions")))
                .build()
        }
    }
}

/** A one-tap reply chip of an agent; [action] null means "send the title". */
class SozvChatAgentSuggestion(
    val id: String,
    val title: String,
    val action: SozvChatInitialAction?,
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("title", title)
        action?.let { put("action", it.toJson()) }
    }

    companion object {
        /** Entries without a title are skipped; a missing id falls back to the title. */
        @JvmStatic
        fun fromJson(json: JSONObject?): SozvChatAgentSuggestion? {
            json ?: return null
            val title = SozvChatAgentKt.text(json, "title") ?: SozvChatAgentKt.text(json, "text") ?: return null
            val action = json.optJSONObject("action")?.let { SozvChatInitialAction.fromJson(it) }
            return SozvChatAgentSuggestion(SozvChatAgentKt.text(json, "id") ?: title, title, action)
        }

        @JvmStatic
        fun listFromJson(array: JSONArray?): List<SozvChatAgentSuggestion> {
            array ?: return emptyList()
            return (0 until array.length()).mapNotNull { fromJson(array.optJSONObject(it)) }
        }
    }
}
