/*
 * Holds the parameters for one SOZV call and carries them between the builder, JSON or Map
 * payloads, and the call screen. Values arrive through Builder.build or through fromJson/fromMap,
 * which both use read. Both paths trim text, store empty strings as null, normalize role and fall
 * back to default accent and flags. Both then pass the result through withAgentDefaults, which
 * fills a blank contact name and an unset accent from the agent. toJson writes the data back in a
 * form read accepts. transferFromUrl separately extracts a transfer id from a link.
 */
package one.sozv.chatkit.call

import one.messaging.chatkit.SozvChatAgent
import org.json.JSONObject
import java.net.URLDecoder

/**
 * Параметры звонка SOZV.
 */
data class SozvTenantCallArgs(
    val apiBaseUrl: String,
    val roomToken: String,
    val participantToken: String,
    /** [ROLE_CALLER] или [ROLE_CALLEE]. */
    val role: String = ROLE_CALLER,
    val contactName: String = "",
    val isVideo: Boolean = false,
    val isDarkTheme: Boolean = true,
    val locale: String? = null,
    /** ARGB; поле `accentColor` в map/JSON — число или hex `#RGB` / `#RRGGBB` / `#AARRGGBB`. */
    val accentColor: Int = DEFAULT_ACCENT_COLOR,
    val avatarUrl: String? = null,
    /** Включить AI-аналитику звонка (поле `aiAnalysis` в payload). */
    val aiAnalysis: Boolean = false,
    /** Ссылка на детали AI-разбора. */
    val aiDetailsUrl: String? = null,
    /** Подпись под именем на экране звонка. */
    val subtitle: String? = null,
    /** URL аватара **собеседника**. */
    val contactAvatarUrl: String? = null,
    /**
     * AI-агент; если задан, имя и акцент по умолчанию берутся из него.
     */
    val agent: SozvChatAgent? = null,
    /** Данные сценария звонка. */
    val callContext: SozvCallContext? = null,
    /** id трансфера (параметр `?transfer=` ссылки). */
    val transferId: String? = null,
) {
    /** true, если звонок с AI-агентом. */
    val isAgent: Boolean get() = agent != null

    /**
     * The role is compared exactly here. Builder and read normalize it, but the constructor does
     * not, so a direct "Caller" makes isCaller false and remoteRole "caller".
     */
    val isCaller: Boolean get() = role == ROLE_CALLER
    val remoteRole: String get() = if (isCaller) ROLE_CALLEE else ROLE_CALLER

    /** Фото для экрана звонка: сначала [contactAvatarUrl] (аватар собеседника), иначе [avatarUrl]. */
    val photoUrl: String? get() = contactAvatarUrl?.trim()?.ifEmpty { null } ?: avatarUrl?.trim()?.ifEmpty { null }

    /**
     * Null optional fields are left out of the object instead of being written as JSON null; read
     * treats a missing key and a null key the same. The agent and callContext are nested as their
     * own JSON objects.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("apiBaseUrl", apiBaseUrl)
        json.put("roomToken", roomToken)
        json.put("participantToken", participantToken)
        json.put("role", role)
        json.put("contactName", contactName)
        json.put("isVideo", isVideo)
        json.put("isDarkTheme", isDarkTheme)
        locale?.let { json.put("locale", it) }
        // The colour is written as a hex string so parseColor can read it back, for example
        // DEFAULT_ACCENT_COLOR becomes "#5A82EA".
        json.put("accentColor", formatColor(accentColor))
        avatarUrl?.let { json.put("avatarUrl", it) }
        json.put("aiAnalysis", aiAnalysis)
        aiDetailsUrl?.let { json.put("aiDetailsUrl", it) }
        subtitle?.let { json.put("subtitle", it) }
        contactAvatarUrl?.let { json.put("contactAvatarUrl", it) }
        agent?.let { json.put("agent", it.toJson()) }
        callContext?.let { json.put("callContext", it.toJson()) }
        transferId?.let { json.put("transferId", it) }
        return json
    }

    /**
     * Collects optional values with the same trimming and empty-to-null rules as read, then
     * validates them and creates the object in build.
     */
    class Builder(
        private val apiBaseUrl: String,
        private val roomToken: String,
        private val participantToken: String,
    ) {
        private var role: String = ROLE_CALLER
        private var contactName: String = ""
        private var isVideo: Boolean = false
        private var isDarkTheme: Boolean = true
        private var locale: String? = null
        /**
         * Null means the accent was never set. build then lets the agent's accent win and
         * otherwise uses DEFAULT_ACCENT_COLOR.
         */
        private var accentColor: Int? = null
        private var avatarUrl: String? = null
        private var aiAnalysis: Boolean = false
        private var aiDetailsUrl: String? = null
        private var subtitle: String? = null
        private var contactAvatarUrl: String? = null
        private var agent: SozvChatAgent? = null
        private var callContext: SozvCallContext? = null
        private var transferId: String? = null

        /** Роль этого устройства: [ROLE_CALLER] (исходящий) или [ROLE_CALLEE] (входящий). */
        fun role(role: String?) = apply { this.role = normalizeRole(role) }
        /**
         * Null becomes "" rather than null, and withAgentDefaults can later replace a blank name
         * with the agent's name.
         */
        fun contactName(contactName: String?) = apply { this.contactName = contactName?.trim() ?: "" }
        fun isVideo(isVideo: Boolean) = apply { this.isVideo = isVideo }
        fun isDarkTheme(isDarkTheme: Boolean) = apply { this.isDarkTheme = isDarkTheme }
        fun locale(locale: String?) = apply { this.locale = locale?.trim()?.takeIf { it.isNotEmpty() } }
        fun accentColor(accentColor: Int) = apply { this.accentColor = accentColor }
        /**
         * An unparseable or null hex string leaves any earlier accent unchanged instead of
         * throwing or resetting it.
         */
        fun accentColor(hex: String?) = apply { parseColor(hex)?.let { this.accentColor = it } }
        fun avatarUrl(avatarUrl: String?) = apply { this.avatarUrl = avatarUrl?.trim()?.takeIf { it.isNotEmpty() } }
        /** Включить AI-аналитику звонка. */
        fun aiAnalysis(aiAnalysis: Boolean) = apply { this.aiAnalysis = aiAnalysis }
        /** Ссылка на детали AI-разбора. */
        fun aiDetailsUrl(url: String?) = apply { this.aiDetailsUrl = url?.trim()?.takeIf { it.isNotEmpty() } }
        fun subtitle(subtitle: String?) = apply { this.subtitle = subtitle?.trim()?.takeIf { it.isNotEmpty() } }
        fun contactAvatarUrl(url: String?) = apply { this.contactAvatarUrl = url?.trim()?.takeIf { it.isNotEmpty() } }
        /** AI-агент звонка. */
        fun agent(agent: SozvChatAgent?) = apply { this.agent = agent }
        /** Данные сценария звонка. */
        fun callContext(context: SozvCallContext?) = apply { this.callContext = context?.takeIf { !it.isEmpty } }

        /** id трансфера. */
        fun transferId(transferId: String?) = apply { this.transferId = transferId?.trim()?.takeIf { it.isNotEmpty() } }

        fun build(): SozvTenantCallArgs {
            // Blank checks run on the untrimmed values, and trimming happens only afterwards. A
            // failure throws IllegalArgumentException, whereas read returns null for the same
            // case.
            require(apiBaseUrl.isNotBlank() && roomToken.isNotBlank() && participantToken.isNotBlank()) {
                "SozvTenantCallArgs: нужны apiBaseUrl, roomToken и participantToken"
            }
            val args = SozvTenantCallArgs(
                apiBaseUrl = apiBaseUrl.trim(),
                roomToken = roomToken.trim(),
                participantToken = participantToken.trim(),
                role = role,
                contactName = contactName,
                isVideo = isVideo,
                isDarkTheme = isDarkTheme,
                locale = locale,
                accentColor = accentColor ?: DEFAULT_ACCENT_COLOR,
                avatarUrl = avatarUrl,
                aiAnalysis = aiAnalysis,
                aiDetailsUrl = aiDetailsUrl,
                subtitle = subtitle,
                contactAvatarUrl = contactAvatarUrl,
                agent = agent,
                callContext = callContext,
                transferId = transferId,
            )
            // Only an accent set explicitly through either accentColor setter keeps priority over
            // the agent's accent.
            return withAgentDefaults(args, explicitAccent = accentColor != null)
        }
    }

    companion object {
        /**
         * An opaque ARGB value. toInt wraps the Long into a negative Int, which is the normal form
         * for alpha FF.
         */
        const val DEFAULT_ACCENT_COLOR: Int = 0xFF5A82EA.toInt()

        const val ROLE_CALLER = "caller"
        const val ROLE_CALLEE = "callee"

        /** Билдер с обязательными полями. */
        @JvmStatic
        fun builder(apiBaseUrl: String, roomToken: String, participantToken: String): Builder =
            Builder(apiBaseUrl, roomToken, participantToken)

        /** Из JSON; null, если нет обязательных полей. */
        @JvmStatic
        fun fromJson(json: JSONObject?): SozvTenantCallArgs? = json?.let(::read)

        /** Из Map; null, если нет обязательных полей. */
        @JvmStatic
        fun fromMap(map: Map<String, Any?>?): SozvTenantCallArgs? = map?.let(::read)

        /**
         * Значение параметра `transfer` из query-строки ссылки (до `#`). Берётся первое непустое значение.
         */
        @JvmStatic
        fun transferFromUrl(url: String?): String? {
            if (url == null) return null
            // A url without '?' yields "" and returns null. For "x?a=1&transfer=ab#f" the query is
            // "a=1&transfer=ab".
            val query = url.substringAfter('?', "").substringBefore('#').ifEmpty { return null }
            for (pair in query.split('&')) {
                // The key must match "transfer" exactly and case-sensitively, and it is not
                // URL-decoded.
                if (pair.substringBefore('=') != "transfer") continue
                // Malformed percent escapes make decode throw, so that pair becomes null and the
                // loop moves on. '+' decodes to a space and is then trimmed away.
                val value = runCatching { URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8") }
                    .getOrNull()
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                if (value != null) return value
            }
            return null
        }

        /**
         * Null, unknown and misspelled roles all become caller, and only a case-insensitive
         * "callee" survives.
         */
        internal fun normalizeRole(role: String?): String =
            if (role?.trim()?.lowercase() == ROLE_CALLEE) ROLE_CALLEE else ROLE_CALLER

        /**
         * A Number keeps its low 32 bits, so a Long 0xFF5A82EA yields the same ARGB Int as the
         * constant.
         */
        internal fun parseColor(value: Any?): Int? = when (value) {
            is Number -> value.toInt()
            is String -> {
                val hex = value.trim().removePrefix("#")
                // Every character is checked as a hex digit before toLong, so signs such as "-"
                // are rejected instead of parsed.
                if (hex.isEmpty() || hex.any { Character.digit(it, 16) < 0 }) null else {
                    when (hex.length) {
                        // Six digits get full alpha, for example "5A82EA" becomes 0xFF5A82EA.
                        6 -> (0xFF000000 or hex.toLong(16)).toInt()
                        8 -> hex.toLong(16).toInt()
                        // Each digit is doubled, for example "#abc" becomes "aabbcc" and then
                        // 0xFFAABBCC.
                        3 -> {
                            val expanded = hex.map { "$it$it" }.joinToString("")
                            (0xFF000000 or expanded.toLong(16)).toInt()
                        }
                        else -> null
                    }
                }
            }

            else -> null
        }

        /**
         * ushr avoids sign extension, so 0xFF5A82EA ushr 24 equals 0xFF and is written as
         * "#5A82EA". 0x805A82EA is written as "#805A82EA".
         */
        private fun formatColor(color: Int): String =
            if (color ushr 24 == 0xFF) "#%06X".format(color and 0x00FFFFFF) else "#%08X".format(color)

        /**
         * Unrecognised values give null so callers can try another key or a default. A Number is
         * truncated first, so 0.5 reads as false.
         */
        private fun flag(value: Any?): Boolean? = when (value) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> when (value.trim().lowercase()) {
                "true", "1", "yes" -> true
                "false", "0", "no" -> false
                else -> null
            }

            else -> null
        }

        /**
         * Non-string values such as numbers are treated as absent.
         */
        private fun text(value: Any?): String? = (value as? String)?.trim()?.takeIf { it.isNotEmpty() }

        /**
         * Any parse exception yields a null agent. A string is parsed only when it starts with
         * "{".
         */
        private fun agentOf(value: Any?): SozvChatAgent? = runCatching {
            when (value) {
                is JSONObject -> SozvChatAgent.fromJson(value)
                is Map<*, *> -> SozvChatAgent.fromJson(JSONObject(value))
                is String -> value.trim().takeIf { it.startsWith("{") }?.let { SozvChatAgent.fromJson(JSONObject(it)) }
                else -> null
            }
        }.getOrNull()

        /**
         * A Map is wrapped in a JSONObject, and any other value goes to fromJson unchanged.
         * Exceptions give null.
         */
        private fun callContextOf(value: Any?): SozvCallContext? = runCatching {
            when (value) {
                is Map<*, *> -> SozvCallContext.fromJson(JSONObject(value))
                else -> SozvCallContext.fromJson(value)
            }
        }.getOrNull()

        /** Для агента: пустое имя берётся у агента, акцент — у агента, если он не задан явно. */
        internal fun withAgentDefaults(args: SozvTenantCallArgs, explicitAccent: Boolean): SozvTenantCallArgs {
            // Without an agent the arguments are returned unchanged.
            val ag = args.agent ?: return args
            // A blank contactName becomes the agent's name, or "" if that is null. The accent
            // comes from the agent only when explicitAccent is false and the agent has one, for
            // example an unset builder accent plus an agent accent 0xFF00AA00 gives 0xFF00AA00.
            return args.copy(
                contactName = args.contactName.ifBlank { ag.name.orEmpty() },
                accentColor = if (explicitAccent) args.accentColor else (ag.accentColor ?: args.accentColor),
            )
        }

        /**
         * The get lambda gives JSONObject and Map input one lookup, and any other input type reads
         * every key as null.
         */
        private fun read(value: Any): SozvTenantCallArgs? {
            // In a JSONObject a key that holds null reads the same as a missing key.
            val get: (String) -> Any? = { key ->
                when (value) {
                    is JSONObject -> if (value.has(key) && !value.isNull(key)) value.opt(key) else null
                    is Map<*, *> -> value[key]
                    else -> null
                }
            }
            // Missing, non-string or blank required fields return null instead of throwing.
            val apiBaseUrl = text(get("apiBaseUrl")) ?: return null
            val roomToken = text(get("roomToken")) ?: return null
            val participantToken = text(get("participantToken")) ?: return null
            // Kept separately so withAgentDefaults knows whether the payload set an accent. Output
            // of toJson always carries one, so re-reading it keeps that accent.
            val accentColor = parseColor(get("accentColor"))
            // A flag or text value that fails its check falls back to its default or alternative
            // key rather than rejecting the payload. aiAnalysis reads "analyticsEnabled" only when
            // "aiAnalysis" is missing or unrecognised. The call context and transfer id likewise
            // try their snake_case keys, and for the transfer id finally "transfer".
            val args = SozvTenantCallArgs(
                apiBaseUrl = apiBaseUrl,
                roomToken = roomToken,
                participantToken = participantToken,
                role = normalizeRole(text(get("role"))),
                contactName = text(get("contactName")) ?: "",
                isVideo = flag(get("isVideo")) ?: false,
                isDarkTheme = flag(get("isDarkTheme")) ?: true,
                locale = text(get("locale")),
                accentColor = accentColor ?: DEFAULT_ACCENT_COLOR,
                avatarUrl = text(get("avatarUrl")),
                aiAnalysis = flag(get("aiAnalysis")) ?: flag(get("analyticsEnabled")) ?: false,
                aiDetailsUrl = text(get("aiDetailsUrl")),
                subtitle = text(get("subtitle")),
                contactAvatarUrl = text(get("contactAvatarUrl")),
                agent = agentOf(get("agent")),
                callContext = callContextOf(get("callContext") ?: get("call_context")),
                transferId = text(get("transferId")) ?: text(get("transfer_id")) ?: text(get("transfer")),
            )
            // Passes the same explicit-accent rule as build, so both paths resolve agent defaults
            // identically.
            return withAgentDefaults(args, explicitAccent = accentColor != null)
        }
    }
}
