/*
 * One directory row; @JvmOverloads lets Java callers omit trailing fields, defaulting to null and
 * disabled=false.
 */
package one.sozv.chatkit.call

data class SozvGroupDirectoryItem @JvmOverloads constructor(
    val id: String,
    val name: String,
    val subtitle: String? = null,
    val status: String? = null,
    val kind: String? = null,
    val orderId: String? = null,
    val avatarUrl: String? = null,
    val disabled: Boolean = false,
)
