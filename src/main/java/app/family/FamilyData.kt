package app.family

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import org.json.JSONObject
import java.util.Date

/**
 * The family homes as the family screens read them: the cached home page of each team, the
 * family name each page carries, and the page's dates. The data itself lives in [FamilyUtils].
 */
object FamilyData {
    /** The family name of each team whose home is cached ("name" of the home), by team id. */
    @JvmField
    val names: State<Map<String, String>> = derivedStateOf {
        FamilyUtils.sphereMapState.value.mapNotNull { (teamId, home) ->
            home.optString("name", "").takeIf { it.isNotEmpty() }?.let { teamId to it }
        }.toMap()
    }

    /** The cached home page of each team, by team id. */
    @JvmStatic
    fun pages(): Map<String, JSONObject> = FamilyUtils.sphereMap

    @JvmStatic
    fun parseDate(text: String?): Date? = FamilyUtils.parseDate(text)

    @JvmStatic
    fun formatDate(date: Date, pattern: String): String = FamilyUtils.formatDate(date, pattern)
}
