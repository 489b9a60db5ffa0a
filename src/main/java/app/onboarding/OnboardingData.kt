/*
 * Loads onboarding content from the app's assets/onboarding folder and keeps it in memory. init
 * must run first: it stores the application context and restores the saved language choices, and
 * readAsset, getPersonas and findPersona depend on that context. The quiz bank and the day steps
 * are built lazily on first access. Personas are parsed from JSON and cached once non-empty.
 * parseNode turns one question object into a Question, with defaults for missing fields.
 */
package app.onboarding

import android.annotation.SuppressLint
import android.content.Context
import app.lira.CaseFunction
import app.lira.OnboardingLoader
import app.ui.jsonObjectToMap
import app.ui.optStringOrNull
import app.ui.toObjectList
import org.json.JSONObject

/**
 * Bundled onboarding data read from assets/onboarding/.
 */
object OnboardingData {
    /**
     * Built on the first access of helper and then kept, even when the result is null.
     */
    private val helperLazy: kotlin.Lazy<QuizBank?> = kotlin.lazy {
        OnboardingLoader(22)() as QuizBank?
    }
    val helper: QuizBank? get() = helperLazy.value

    /** The day steps of steps.json, read once. */
    @Suppress("UNCHECKED_CAST")
    val steps: List<DayStepDef> by lazy { OnboardingLoader(23)() as List<DayStepDef> }

    /**
     * Stays null until a read yields at least one persona.
     */
    private var personasCache: List<Persona>? = null

    /**
     * Personas bundled in assets/onboarding/personas.json; the list is cached
     * once it has been read non-empty.
     */
    fun getPersonas(): List<Persona> {
        // Before init the result is empty and nothing is cached, so a call after init still reads
        // the file.
        if (!::appContext.isInitialized) return emptyList()
        val local = personasCache
        if (local != null) return local
        val parsed = try {
            val txt = readAsset("personas.json")
            // A missing file is parsed as an empty object; any exception while reading or mapping
            // yields an empty list.
            JSONObject(txt ?: "{}").optJSONArray("personas").toObjectList().map { CaseFunction(17)(it) as Persona }
        } catch (e: Exception) {
            emptyList()
        }
        // Empty results are not cached, so each later call tries the file again.
        if (parsed.isNotEmpty()) personasCache = parsed
        return parsed
    }

    /** Stores the application context and restores the saved language choices. */
    fun init(c: Context) {
        // Only the first call has any effect; later calls keep the first context and do not reload
        // the languages.
        if (!::appContext.isInitialized) {
            appContext = c.applicationContext
            val prefs = appContext.getSharedPreferences("dalnetor", Context.MODE_PRIVATE)
            AppLanguage.storedLanguage.value = prefs.getString("lang", null)
            AppLanguage.userLanguage.value = prefs.getString("ui_lang", null)
        }
    }

    /**
     * Goes through getPersonas, so it returns null before init or after a failed read.
     */
    fun findPersona(id: String): Persona? = getPersonas().firstOrNull { it.id == id }

    // ─── data loader & parsing ────────────────────────────────────────────────
    @SuppressLint("StaticFieldLeak")
    @JvmStatic
    lateinit var appContext: Context

    fun readAsset(name: String): String? {
        return try {
            // Any failure, including a missing file or a call before init, returns null instead of
            // throwing.
            appContext.assets.open("onboarding/$name").bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * getString throws if id is missing. Missing fields get defaults: depth "deep", type "choice",
     * both flags false when absent or not boolean, and an empty crisis list. optDouble gives NaN
     * for a missing weight, which becomes null. close_option is read only when it is a JSON
     * object.
     */
    fun parseNode(c: JSONObject): Question {
        return Question(
            id = c.getString("id"),
            sphere = c.optStringOrNull("sphere"),
            depth = c.optString("depth", "deep"),
            role = c.optStringOrNull("role"),
            text = jsonObjectToMap(c, "text"),
            options = c.optJSONArray("options").toObjectList().map { o ->
                BankOption(LinkedHashMap(jsonObjectToMap(o, "text")), o.optDouble("weight").takeIf { !it.isNaN() }, o.optStringOrNull("branch"))
            },
            canCloseSphere = try { c.getBoolean("can_close_sphere") } catch (e: Exception) { false },
            closeOption = if (c.optJSONObject("close_option") != null) jsonObjectToMap(c, "close_option") else null,
            branch = c.optStringOrNull("branch"),
            crisis = try { c.getBoolean("crisis") } catch (e: Exception) { false },
            crisisOptions = c.optJSONArray("crisis_options")?.let { arr ->
                (0 until arr.length()).map { arr.getInt(it) }
            } ?: emptyList(),
            type = c.optString("type", "choice")
        )
    }

}
