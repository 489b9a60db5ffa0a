/*
 * Keeps family group state in memory and stores one setting on disk. groupsState holds the groups
 * keyed by id as Compose state, and a second state set holds the ids whose simple view the user
 * has switched off. init must run first: it binds SharedPreferences and loads that set. Before
 * init, togglePlain changes only memory and isSimpleView reads an empty set. removeTeam only
 * starts an async call through DalnetorApi.
 */
package app.family2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import app.family.ui.ApiCall
import app.invite.ActionDispatcher2

object FamilyPrefs {
    @JvmField
    val groupsState = mutableStateOf(emptyMap<String, FamilyPeople>())
    /**
     * Stays null until init. Every write goes through `?.`, so changes made before init are not
     * saved.
     */
    private var prefs: SharedPreferences? = null
    private val plainSetState = mutableStateOf(emptySet<String>())

    val groups: Map<String, FamilyPeople>
        get() {
            return groupsState.value
        }

    @JvmStatic
    fun init(ctx: Context) {
        // Later calls return here, so the first Context's preferences stay bound and the stored
        // set is not reloaded over in-memory changes.
        if (prefs != null) return
        val p: SharedPreferences? = ctx.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE)
        prefs = p
        // Null preferences and a missing key both give an empty set.
        plainSetState.value = p?.getStringSet("plain", emptySet()) ?: emptySet()
    }

    @JvmStatic
    fun removeTeam(team: String) {
        DalnetorApi.executeAsync(ApiCall(team, 22), ActionDispatcher2(team, 9))
    }

    @JvmStatic
    fun togglePlain(s: String, z: Boolean) {
        // The set is replaced rather than mutated, so Compose sees a new value. Adding an id
        // already present, or removing one that is absent, gives an equal set.
        plainSetState.value = if (z) plainSetState.value + s else plainSetState.value - s
        prefs?.edit()?.putStringSet("plain", plainSetState.value)?.apply()
    }

    fun isSimpleView(s: String): Boolean {
        // An unknown group id gives false.
        val g = groups[s] ?: return false
        val json = g.data
        // A missing or unreadable "simple_view" counts as false.
        val simpleView = try { json.getBoolean("simple_view") } catch (_: Exception) { false }
        // Example: simple_view is true and the id is not in the set, so the result is true. After
        // togglePlain(id, true), the result is false.
        return simpleView && !plainSetState.value.contains(s)
    }
}
