/*
 * Holds one widget's display data (template, texts, progress, lines, points, image flag and
 * action), and supportedKinds lists five template names.
 */
package app.home

data class WidgetSpec(
    val template: String,
    val title: String?,
    val value: String?,
    val unit: String?,
    val label: String?,
    val progress: Double?,
    val lines: List<List<String>>,
    val points: List<Double>,
    val hasImage: Boolean,
    val action: WidgetAction?,
) {
    companion object {
        val supportedKinds = setOf("number", "progress", "lines", "spark", "image")
    }
}
