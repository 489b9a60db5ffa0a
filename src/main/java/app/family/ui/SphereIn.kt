/*
 * Immutable data record; score, start, goal and due may be null.
 */
package app.family.ui

data class SphereIn(
    val id: String, val name: String, val score: Int?, val start: Int?, val goal: Int?,
    val due: String?, val weak: List<Triple<String, String, Double?>>,
    val steps: List<String>,
)
