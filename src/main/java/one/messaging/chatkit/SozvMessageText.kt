/*
 * Picks a localized variant of a message's text. texts digs a "texts" object out of an extra given
 * as a JSONObject, a Map or a JSON string. pick matches its language keys against the tag from
 * uiLanguage, and resolve returns the plain content when nothing matches.
 */
package one.messaging.chatkit

import org.json.JSONObject
import one.sozv.chatkit.call.NativeCallL10n
import java.util.Locale

object SozvMessageText : Any() {
    /**
     * Only a JSONObject, a Map, or a string starting with "{" after trimming is accepted; anything
     * else, or a failed parse, gives null.
     */
    private fun jsonObject(value: Any?): JSONObject? {
        if (value is JSONObject) return value
        if (value is Map<*, *>) return runCatching { JSONObject(value) }.getOrNull()
        if (value is String) {
            val raw = value.trim()
            if (raw.startsWith("{")) return runCatching { JSONObject(raw) }.getOrNull()
        }
        return null
    }

    private fun normalize(value: String): String = value.trim().lowercase(Locale.ROOT).replace('_', '-')

    /** Exact language tag first, then its primary subtag. */
    @JvmStatic
    fun pick(texts: Map<String, String>, localeTag: String?): String? {
        if (texts.isEmpty()) return null
        val candidates = texts.filterValues { it.isNotBlank() }
        // Keys are normalized, so "pt_BR" and "PT-br" both become "pt-br"; if two keys normalize
        // alike, the later one wins.
        val byTag = candidates.mapKeys { (key, _) -> normalize(key) }
        val wanted = normalize(SozvMessageText.uiLanguage(localeTag))
        byTag[wanted]?.let { return it }
        // Without an exact match, "pt-br" falls back to "pt"; a tag with no hyphen just repeats
        // its own lookup.
        return byTag[wanted.substringBefore('-', wanted)]
    }

    @JvmStatic
    fun resolve(content: String, textsExtra: Any?, localeTag: String?): String {
        val chosen = SozvMessageText.pick(SozvMessageText.texts(textsExtra), localeTag) ?: return content
        return chosen
    }

    @JvmStatic
    fun texts(textsExtra: Any?): Map<String, String> {
        val texts = SozvMessageText.jsonObject(SozvMessageText.jsonObject(textsExtra)?.opt("texts")) ?: return emptyMap()
        val result = LinkedHashMap<String, String>()
        val keys = texts.keys()
        while (keys.hasNext()) {
            val k = keys.next() as? String ?: continue
            // Only string values are kept, so a number or nested object under a language key is
            // dropped.
            val raw = texts.opt(k) as? String ?: continue
            result[k] = raw
        }
        return result
    }

    /** The given tag when non-empty, else the preferred call locale, else the system locale ("en" if blank). */
    @JvmStatic
    fun uiLanguage(localeTag: String?): String {
        localeTag?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        val preferred = NativeCallL10n.preferredLocale?.takeIf { it.isNotEmpty() }
        if (preferred == null) {
            val tag = Locale.getDefault().toLanguageTag()
            return if (tag.isBlank()) "en" else tag
        }
        return preferred
    }
}
