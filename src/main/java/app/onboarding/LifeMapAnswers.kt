package app.onboarding

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/** Снимок прогресса карты жизни. */
data class LifeMapAnswers(
    val id: String = UUID.randomUUID().toString(),
    val depth: Depth = Depth.normal,
    val answers: Map<String, Int> = emptyMap(),      // id вопроса → индекс ответа
    val own: Map<String, Any?> = emptyMap(),         // id сферы → набранное своими словами
    val closed: List<String> = emptyList(),          // сферы, закрытые пользователем
    val overall: Int? = null,                        // общее ощущение
    val started: Long = System.currentTimeMillis(),
    val finished: Long? = null,
    val skippedIds: List<String> = emptyList(),   // id вопросов, пропущенных пользователем
) {
    /**
     * A new JsonObject is built on every access.
     */
    val toMap: JSONObject
        get() = JSONObject().apply {
            put("id", id)
            put("depth", depth.name)
            put("answers", JSONObject(answers))
            put("own", JSONObject(own))
            // Closed sphere ids are stored as a JSON array in list order.
            put("closed", JSONArray(closed))
            // Nulls are written as JsonObject.NULL, so the overall and finished keys are always
            // present.
            put("overall", overall ?: JSONObject.NULL)
            put("started", started)
            put("finished", finished ?: JSONObject.NULL)
        }
}
