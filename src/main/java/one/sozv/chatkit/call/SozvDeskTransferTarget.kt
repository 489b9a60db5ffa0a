/*
 * Describes one transfer destination; online and platform default to null.
 */
package one.sozv.chatkit.call

data class SozvDeskTransferTarget(
    val id: String,
    val kind: String,
    val label: String,
    val online: Boolean? = null,
    val platform: String? = null,
)
