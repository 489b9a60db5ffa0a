/*
 * Holds a vibe's help content: an about text, how-to steps and rules.
 */
package app.ui3

data class VibeHelp(
    val about: String,
    val howto: List<String>,
    val rules: List<String>,
)
