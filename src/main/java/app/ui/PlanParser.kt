package app.ui

import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import app.lira.LiraPlanCard
import androidx.emoji2.text.MetadataRepo
import it.dalnetor.app.HostCalendar
import org.json.JSONArray
import org.json.JSONObject

object PlanParser {
    /**
     * Карточка плана из JSON сервера. null, если нет `id`, `plan_hash`
     * или `confirm_path`; пустые строки `lines` отбрасываются.
     */
    @JvmStatic
    fun parse(json: JSONObject): LiraPlanCard? {
        // These three fields are required; missing any of them drops the whole card, not just the
        // field.
        val id = json.optStringOrNull("id") ?: return null
        val planHash = json.optStringOrNull("plan_hash") ?: return null
        val confirmPath = json.optStringOrNull("confirm_path") ?: return null
        // Without "lines" the card gets an empty line list.
        val lines = json.optJSONArray("lines") ?: JSONArray()
        val kind = json.optStringOrNull("plan_kind") ?: "plan"
        val title = json.optStringOrNull("title") ?: LocalizedStrings.getLocalizedString("\u041f\u043b\u0430\u043d")
        val subtitle = json.optStringOrNull("subtitle")
        val lineTexts = ArrayList<String>()
        for (index in 0 until lines.length()) {
            // optString gives "" for an absent index, so such entries are dropped along with blank
            // ones.
            val text = lines.optString(index).takeIf { it.isNotBlank() }
            if (text != null) {
                lineTexts.add(text)
            }
        }
        val totalText = json.optStringOrNull("total_text")
        val expiresAt = HostCalendar.parseTime(json.optStringOrNull("expires_at"))
        val needsPhone =
            try {
                json.getBoolean("needs_phone")
            } catch (e: Exception) {
                false
            }
        val codePath = json.optStringOrNull("code_path")
        // A missing "schedule" object or an unreadable "deferred" both give false.
        val deferred =
            json.optJSONObject("schedule")?.let { schedule ->
                try {
                    schedule.getBoolean("deferred")
                } catch (e: Exception) {
                    false
                }
            } ?: false
        val callAtLocal = json.optJSONObject("schedule")?.optStringOrNull("call_at_local")
        val calleeLocalTime = json.optJSONObject("schedule")?.optStringOrNull("callee_local_time")
        val replanPath = json.optStringOrNull("replan_path")
        return LiraPlanCard(
            kind,
            id,
            title,
            subtitle,
            lineTexts,
            totalText,
            planHash,
            confirmPath,
            expiresAt,
            needsPhone,
            codePath,
            deferred,
            callAtLocal,
            calleeLocalTime,
            replanPath,
        )
    }
}

/**
 * Not synchronized, so concurrent first calls may each build an icon; the last write stays cached.
 */
private var cachedVideocamIcon: ImageVector? = null

/** Иконка видеокамеры; собирается один раз и кэшируется. */
fun getVideocamIcon(): ImageVector {
    cachedVideocamIcon?.let { return it }
    val icon =
        materialIcon(name = "Filled.Videocam") {
            materialPath {
                // Coordinates are on materialIcon's 24×24 viewport.
                moveTo(17.0f, 10.5f)
                verticalLineTo(7.0f)
                curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                horizontalLineTo(4.0f)
                curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                verticalLineToRelative(10.0f)
                curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                horizontalLineToRelative(12.0f)
                curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                verticalLineToRelative(-3.5f)
                lineToRelative(4.0f, 4.0f)
                verticalLineToRelative(-11.0f)
                lineToRelative(-4.0f, 4.0f)
                close()
            }
        }
    cachedVideocamIcon = icon
    return icon
}

/** Получатель итога асинхронной загрузки: ошибка или результат. */
abstract class LoadCallback {
    abstract fun onError(error: Throwable)

    abstract fun onResult(result: MetadataRepo)
}
