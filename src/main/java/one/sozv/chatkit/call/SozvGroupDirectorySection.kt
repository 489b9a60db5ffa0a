/*
 * Titled group of directory rows, compared by value as a data class.
 */
package one.sozv.chatkit.call

data class SozvGroupDirectorySection(
    val title: String,
    val items: List<SozvGroupDirectoryItem>,
)
