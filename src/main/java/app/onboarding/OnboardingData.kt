package app.onboarding

import android.annotation.SuppressLint
import android.content.Context
import org.json.JSONObject

/**
 * Bundled onboarding data read from assets/onboarding/.
 */
object OnboardingData {
    private val helperLazy: kotlin.Lazy<OnboardingHelper> = kotlin.lazy {
        OnboardingHelper()
    }
    fun getHelper(): OnboardingHelper = helperLazy.value

    private var personasCache: List<Persona>? = null

    /**
     * Personas bundled in assets/onboarding/personas.json; the list is cached
     * once it has been read non-empty.
     */
    fun getPersonas(): List<Persona> {
        // Before init() this returns an empty list and caches nothing, so a call made after init
        // still reads the asset.
        if (!::ctx.isInitialized) return emptyList()
        val local = personasCache
        if (local != null) return local
        val parsed = try {
            val txt = readAsset("personas.json")
            // A missing asset is parsed as an empty object, which has no personas array.
            JSONObject(txt ?: "{}").optJSONArray("personas").mapObjects { Persona.fromJson(it) }
        } catch (e: Exception) {
            emptyList()
        }
        // Only a non-empty result is cached, so an empty or failed read is retried on the next
        // call.
        if (parsed.isNotEmpty()) personasCache = parsed
        return parsed
    }

    /** Stores the application context and restores the saved language choices. */
    fun init(c: Context) {
        // Only the first call has any effect: later contexts are ignored and the saved language
        // values are not re-read.
        if (!::ctx.isInitialized) {
            // This object holds the context for the whole process, so the application context is
            // kept rather than the caller's.
            ctx = c.applicationContext
            val prefs = ctx.getSharedPreferences("dalnetor", Context.MODE_PRIVATE)
            LanguageSettings.storedLanguage.value = prefs.getString("lang", null)
            LanguageSettings.userLanguage.value = prefs.getString("ui_lang", null)
        }
    }

    fun findPersona(id: String): Persona? = getPersonas().firstOrNull { it.id == id }

    // ─── data loader & parsing ────────────────────────────────────────────────
    @SuppressLint("StaticFieldLeak")
    lateinit var ctx: Context

    /**
     * Any failure, including a call before init(), returns null.
     */
    fun readAsset(name: String): String? {
        return try {
            ctx.assets.open("onboarding/$name").bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * id is required and throws when missing. depth defaults to deep and type to choice. Both
     * flags are false when absent or unreadable.
     */
    fun parseNode(c: JSONObject): Question {
        return Question(
            id = c.getString("id"),
            sphere = c.optStr("sphere"),
            depth = c.optString("depth", "deep"),
            role = c.optStr("role"),
            textRu = c.map("text"),
            options = c.optJSONArray("options").mapObjects { o ->
                BankOption(o.map("text"), o.optD("weight"), o.optStr("branch"))
            },
            canCloseSphere = try { c.getBoolean("can_close_sphere") } catch (e: Exception) { false },
            closeOption = if (c.optJSONObject("close_option") != null) c.map("close_option") else null,
            branch = c.optStr("branch"),
            crisis = try { c.getBoolean("crisis") } catch (e: Exception) { false },
            crisisOptions = c.optJSONArray("crisis_options")?.let { arr ->
                (0 until arr.length()).map { arr.getInt(it) }
            } ?: emptyList(),
            type = c.optString("type", "choice")
        )
    }

}
