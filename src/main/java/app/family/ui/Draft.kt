/*
 * Holds a draft's prompt, versions, optional built version and free count.
 */
package app.family.ui

data class Draft(
    val id: String,
    val vibeId: String,
    val prompt: String,
    val builtVersion: Int?,
    val freeLeft: Int,
    val versions: ArrayList<DraftVersion>
)
