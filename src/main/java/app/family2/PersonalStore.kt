package app.family2

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import org.json.JSONArray
import org.json.JSONObject

object PersonalStore {
    // Bumped on every save so readers recompose.
    val version: MutableIntState = mutableIntStateOf(0)

    /** Prefs → personal steps. Key: dalnetor.fam/personal.list = [Step] as a JSON array; a list that fails
     * to parse counts as empty. Titles from the old dalnetor.fam/personal.steps StringSet that are not in
     * the list yet are appended as bare steps. */
    fun loadPersonal(ctx: Context): ArrayList<Step> {
        val json = ctx.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).getString("personal.list", null)
        // Any failure, such as one item lacking "at", empties the whole stored list, not just that
        // item.
        val stored: List<Step> = runCatching {
            val arr = JSONArray(json ?: "[]"); (0 until arr.length()).map { i -> arr.getJSONObject(i) }.map { item ->
                Step(
                    title = item.optString("title", ""), text = item.optString("text", ""), at = item.getLong("at"),
                    done = if (item.has("done")) item.getLong("done") else null,
                )
            }
        }.getOrDefault(emptyList<Step>())
        // Old key: StringSet of titles. Merge in titles not in stored yet.
        val legacy = ctx.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE)
            .getStringSet("personal.steps", emptySet())?.toList().orEmpty().filter { t -> stored.none { step -> step.title == t } }
        val legacySteps = legacy.map { Step(it, "", 0L, null) }
        return ArrayList(stored + legacySteps)
    }

    fun savePersonal(ctx: Context, steps: ArrayList<Step>) {
        val arr = JSONArray()
        // Only the first 20 steps are written; since the old key is removed in the same edit, any
        // beyond that are gone for good.
        steps.take(20).forEach { step ->
            val item = JSONObject().put("title", step.title).put("text", step.text).put("at", step.at)
            step.done?.let { done -> item.put("done", done) }
            arr.put(item)
        }
        // One write: the new list, and drop the old StringSet key.
        ctx.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).edit()
            .putString("personal.list", arr.toString())
            .remove("personal.steps")
            .apply()
        // apply updates the in-memory prefs at once, so readers reacting to the bump see the new
        // list.
        version.intValue = version.intValue + 1
    }
}
