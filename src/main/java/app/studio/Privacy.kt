/*
 * Holds a clean flag and version with findings, plus copy readiness, copy version and remaining
 * findings.
 */
package app.studio

data class Privacy(
    val clean: Boolean,
    val version: Int,
    val findings: List<Finding>,
    val copyReady: Boolean,
    val copyVersion: Int?,
    val remaining: List<Finding>,
)
