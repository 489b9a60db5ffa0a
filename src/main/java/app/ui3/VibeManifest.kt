package app.ui3

import app.onboarding.AppLanguage
import org.json.JSONArray
import org.json.JSONObject

/** Parsed vibe manifest; [validate] lists the fields that fail local checks. */
data class VibeManifest(
    @JvmField
    val id: String,
    val name: String,
    val icon: String,
    val version: String,
    val permissions: List<String>,
    val mode: String,
    val sphere: String,
    val entry: String,
    val description: String?,
    val wants: List<String>?,
    val brainLevel: String?,
    /** What the vibe lets the Brain see. */
    val brainSees: List<String>?,
    /** Origin kind: `builtin`, `lira` or `agent`. */
    val originKind: String?,
    val originVersion: Int?,
    val homeJson: String?,
    // mode=link — внешняя https-ссылка.
    val url: String?,
    // Локализованные имена по языку. См. localized().
    val locales: Map<String, String>?,
    /**
     * Public website URL (https, root path only). Optional for app mode,
     * not allowed for link mode. See [siteHost].
     */
    val site: String?,
    val help: VibeHelp?,
    // Локализованная справка по языку. См. localized().
    val helpLocales: Map<String, VibeHelp>?,
    val audience: String?,
) {
    /** Имя глифа для иконки `glyph:<name>`, иначе "app". */
    val iconName: String get() =
        if (icon.startsWith("glyph:")) icon.removePrefix("glyph:") else "app"

    /**
     * `https`-хост сайта [site] в нижнем регистре, либо null: для link-вибы, без [site],
     * при схеме не https, пустом хосте или пути кроме корня (`host`, `host/`).
     */
    val siteHost: String? get() {
        // Link vibes never get a site host, so isSiteUrl is always false for them.
        if (isLink()) return null
        val raw = site ?: return null
        // A site string that fails URI parsing yields null instead of throwing.
        val u = runCatching { java.net.URI(raw) }.getOrNull() ?: return null
        if (u.scheme?.lowercase() != "https" || u.host.isNullOrEmpty() || !(u.rawPath.isNullOrEmpty() || u.rawPath == "/")) return null
        return u.host.lowercase()
    }

    fun isLink(): Boolean = mode == "link"

    /** Ведёт ли [url] на сайт вибы: https, тот же хост, что [siteHost], порт по умолчанию или 443. */
    fun isSiteUrl(url: String): Boolean {
        val sh = siteHost ?: return false
        val u = runCatching { java.net.URI(url) }.getOrNull() ?: return false
        return u.scheme?.lowercase() == "https" &&
            (u.host?.lowercase() == sh) &&
            (u.port == -1 || u.port == 443)
    }

    /** Имя и справка вибы на текущем языке приложения; без перевода — исходный манифест. */
    fun localized(): VibeManifest {
        val lang = AppLanguage.resolveLanguage()
        // Фолбэк на 'en' при отсутствии текущей локали (кроме ru) — и для строк, и для help.
        val locName = locales?.get(lang) ?: if (lang == "ru") null else locales?.get("en")
        val locHelp = helpLocales?.get(lang) ?: if (lang == "ru") null else helpLocales?.get("en")
        // An empty localized name counts as missing, and the original name is kept.
        if (locName.isNullOrEmpty() && locHelp == null) return this
        return copy(name = locName?.takeIf { it.isNotEmpty() } ?: name, help = locHelp ?: help)
    }

    /** Local manifest checks; returns the names of the invalid fields.
     *  [knownGlyphs] — known names for `glyph:<name>` icons. */
    fun validate(knownGlyphs: Set<String>): ArrayList<String> {
        val problems = ArrayList<String>()
        if (!idPattern.matches(id)) problems.add("id")
        if (name.isEmpty() || name.length > 32) problems.add("name")
        if (version.split('.').size != 3 || version.split('.').any { it.toIntOrNull() == null }) problems.add("version")
        // Duplicates fail as well as names outside knownPermissions.
        if (!knownPermissions.containsAll(permissions) || permissions.distinct().size != permissions.size) {
            problems.add("permissions")
        }
        if (mode == "app") {
            // site для app необязателен; если задан, он должен быть https-origin.
            if (site != null && siteHost == null) problems.add("site")
        } else if (mode == "link") {
            // Ссылочная виба: только https-url, без permissions и site.
            val u = url?.let { runCatching { java.net.URI(it) }.getOrNull() }
            if (u?.scheme?.lowercase() != "https" || u?.host.isNullOrEmpty()) problems.add("url")
            // If unknown permissions were also listed, "permissions" appears twice in the result.
            if (permissions.isNotEmpty()) problems.add("permissions")
            if (site != null) problems.add("site")
        } else problems.add("mode")
        if (sphere !in knownSpheres) problems.add("sphere")
        val iconOk =
            if (icon.startsWith("glyph:")) {
                iconName in knownGlyphs
            } else {
                // A file icon only needs the ".png" ending, and the match is case-sensitive.
                icon.endsWith(".png")
            }
        if (!iconOk) problems.add("icon")
        if (wants != null && (wants.distinct().size != wants.size || wants.any { it.isEmpty() || it.length > 32 })) {
            problems.add("wants")
        }
        if (brainLevel != null && brainLevel !in listOf("basic", "normal", "genius")) problems.add("brain")
        if (originKind != null && originKind !in listOf("builtin", "lira", "agent")) problems.add("origin")
        // A null description passes; only more than 160 characters fails.
        if ((description?.length ?: 0) > 160) problems.add("description")
        return problems
    }

    companion object {
        /**
         * Ids are 1 to 64 lowercase ASCII letters, digits or hyphens.
         */
        val idPattern = Regex("^[a-z0-9-]{1,64}$")
        val knownPermissions = setOf(
            "store", "account", "comm.call", "comm.video", "comm.chat",
            "comm.voice", "calendar.busy", "calendar.add", "shop.order",
            "server", "location", "qr", "open", "vault",
        )

        @Suppress("unused")
        private val extraPermissions = setOf("camera", "notify", "room", "brain", "speech")

        val knownSpheres = setOf("s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "sx", "sg")

        /**
         * Reads manifest.json; null when the text is not a JSON object. Missing fields read as empty
         * (or null where optional), so [validate] reports them.
         */
        fun parse(json: String): VibeManifest? {
            val o = runCatching { JSONObject(json) }.getOrNull() ?: return null
            fun text(key: String): String? = if (o.isNull(key)) null else o.optString(key)
            fun strings(arr: JSONArray?): List<String>? = arr?.let { a -> List(a.length()) { a.optString(it) } }
            fun help(h: JSONObject?): VibeHelp? = h?.let {
                VibeHelp(it.optString("about"), strings(it.optJSONArray("howto")).orEmpty(), strings(it.optJSONArray("rules")).orEmpty())
            }
            val origin = o.optJSONObject("origin")
            return VibeManifest(
                id = o.optString("id"),
                name = o.optString("name"),
                icon = o.optString("icon"),
                version = o.optString("version"),
                permissions = strings(o.optJSONArray("permissions")).orEmpty(),
                mode = o.optString("mode", "app"),
                sphere = o.optString("sphere"),
                entry = o.optString("entry", "index.html"),
                description = text("description"),
                wants = strings(o.optJSONArray("wants")),
                brainLevel = text("brain"),
                brainSees = strings(o.optJSONArray("brain_sees")),
                originKind = origin?.let { if (it.isNull("kind")) null else it.optString("kind") },
                originVersion = origin?.takeIf { it.has("version") }?.optInt("version"),
                homeJson = o.optJSONObject("home")?.toString(),
                url = text("url"),
                locales = o.optJSONObject("locales")?.let { l -> l.keys().asSequence().associateWith { l.optString(it) } },
                site = text("site"),
                help = help(o.optJSONObject("help")),
                helpLocales = o.optJSONObject("help_locales")?.let { l -> l.keys().asSequence().mapNotNull { k -> help(l.optJSONObject(k))?.let { k to it } }.toMap() },
                audience = text("audience"),
            )
        }
    }
}
