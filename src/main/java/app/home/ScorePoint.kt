/*
 * Holds a score with its date and mapId; toString prints Point(date=…, score=…, mapId=…).
 */
package app.home

data class ScorePoint(val date: Long, val score: Int, val mapId: String) {
    override fun toString(): String = buildString {
        append("Point(date=")
        append(date)
        append(", score=")
        append(score)
        append(", mapId=")
        append(mapId)
        append(')')
    }
}
