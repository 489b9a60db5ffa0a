package app.onboarding

import app.json.JsonArray
import app.json.JsonObject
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
) {
    /**
     * A new JsonObject is built on every access.
     */
    val toMap: JsonObject
        get() = JsonObject().apply {
            put("id", id)
            put("depth", depth.name)
            put("answers", JsonObject(answers))
            put("own", JsonObject(own))
            // Closed sphere ids are stored as a JSON array in list order.
            put("closed", JsonArray(closed))
            // Nulls are written as JsonObject.NULL, so the overall and finished keys are always
            // present.
            put("overall", overall ?: JsonObject.NULL)
            put("started", started)
            put("finished", finished ?: JsonObject.NULL)
        }
}
