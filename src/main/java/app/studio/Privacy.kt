package app.studio

/**
 * copyVersion may be null; findings and remaining are mutable ArrayLists.
 */
data class Privacy(
    val clean: Boolean,
    val version: Int,
    val findings: ArrayList<String>,
    val copyReady: Boolean,
    val copyVersion: Int?,
    val remaining: ArrayList<String>,
)
