package app.home

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import app.ui.EdgeEffectHelper
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import it.dalnetor.app.ProfileSync
import org.json.JSONObject

object HomePrefs {

    lateinit var appContext: Context

    val pinnedIds = mutableStateOf<Set<String>>(emptySet())        // «мои» — всегда видны
    val dismissedIds = mutableStateOf<Set<String>>(emptySet())        // скрытые локально

    val sizeOverrides = mutableStateOf<Map<String, String>>(emptyMap())
    private val hintPlusShown = mutableStateOf(false)

    val defaultSize = mutableStateOf(HomeBlocks.DEFAULT)

    /**
     * The preferences are looked up on each access. appContext must be set first, or access
     * throws.
     */
    val prefs: SharedPreferences get() = appContext.getSharedPreferences("dalnetor.home", Context.MODE_PRIVATE)

    /**
     * Читает сохранённые настройки главной в состояние: закрепления, скрытые, размеры плиток,
     * подсказку «+» и блоки (`blocks`). Вызывается при старте приложения.
     */
    fun load(context: Context) {
        appContext = context.applicationContext
        val p = prefs
        pinnedIds.value = p.getStringSet("home-today-off", null)?.toSet() ?: emptySet()
        dismissedIds.value = p.getStringSet("home-today", null)?.toSet() ?: emptySet()
        sizeOverrides.value = p.all.filterKeys { it.startsWith("size:") }
            .mapNotNull { (k, v) -> (v as? String)?.let { k.removePrefix("size:") to it } }.toMap()
        hintPlusShown.value = p.getBoolean("hint-plus", false)
        p.getString("blocks", null)?.let { raw ->
            runCatching { EdgeEffectHelper.edgeSplineAlt(JSONObject(raw)) }.getOrNull()?.let { defaultSize.value = it }
        }
    }

    /** Новый порядок и видимость блоков: сразу в состояние, затем в файл и в синхронизацию профиля. */
    fun saveBlocks(blocks: HomeBlocks) {
        defaultSize.value = blocks
        prefs.edit().putString("blocks", blocks.toMap().toString()).apply()
        ProfileSync.markChanged(ProfileSync.Group.Home)
    }

    /** Разделы главной; сферы вне этого списка фильтром разделов не скрываются. */
    val sectionIds = listOf("s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8")

    fun getSizeOverrides(): Map<String, String> = sizeOverrides.value

    /** Сбрасывает настройки главной (закрепления, скрытые, размеры, блоки) — в памяти и в файле. */
    fun clear() {
        pinnedIds.value = emptySet()
        dismissedIds.value = emptySet()
        sizeOverrides.value = emptyMap()
        hintPlusShown.value = false
        defaultSize.value = HomeBlocks.DEFAULT
        if (::appContext.isInitialized) prefs.edit().clear().apply()
    }

    fun markHintPlusShown() {
        // Repeated calls write nothing and do not mark the profile dirty.
        if (hintPlusShown.value) return
        hintPlusShown.value = true
        prefs.edit().putBoolean("hint-plus", true).apply()
        ProfileSync.markChanged(ProfileSync.Group.TourFlags)
    }

    /** JSON-массив строк по ключу [k] → множество; null, если массива нет. */
    fun parseStringSet(o: JSONObject, k: String): Set<String>? {
        // Duplicate entries collapse. Elements are read with optString.
        return o.optJSONArray(k)?.let { a -> (0 until a.length()).map { a.optString(it) }.toSet() }
    }

    /** Видна ли плитка: закреплённые — всегда, скрытые — никогда, иначе по выбранным разделам. */
    fun isTileVisible(v: VibeManifest, tabs: List<String>): Boolean {
        // Pinned wins over dismissed. Empty tabs show every non-dismissed tile. Spheres outside
        // sectionIds are never filtered out.
        return v.id in pinnedIds.value ||
               v.id !in dismissedIds.value && (tabs.isEmpty() || v.sphere !in sectionIds || v.sphere in tabs)
    }

    /**
     * Disabling a tile marks it hidden.
     */
    @JvmStatic
    fun setTileEnabled(id: String, on: Boolean) = InstalledApps.setHidden(id, !on)

    fun setTileSize(id: String, s: AccountRequest) {
        val v = s.key
        // Icon is the default, so it removes the override instead of storing it. State and the
        // "size:$id" preference are kept in step.
        sizeOverrides.value = when (s) { AccountRequest.Icon -> getSizeOverrides() - id; else -> getSizeOverrides() + (id to v) }
        prefs.edit().let {
            val key = "size:$id"
            when (s) { AccountRequest.Icon -> it.remove(key); else -> it.putString(key, v) }
        }.apply()
        ProfileSync.markChanged(ProfileSync.Group.Home)
    }

    /**
     * [s] is a tile id looked up in the overrides. A missing id or an unknown value gives Icon.
     */
    fun parseTileSize(s: String?): AccountRequest = AccountRequest.entries.firstOrNull { it.key == getSizeOverrides()[s] } ?: AccountRequest.Icon

    /**
     * Returns false rather than throwing when appContext is not yet set.
     */
    fun isTeamSynced(id: String): Boolean =
        ::appContext.isInitialized &&
            appContext.getSharedPreferences("dalnetor.synced", Context.MODE_PRIVATE).getString(id, null).orEmpty().startsWith("team:")
}
