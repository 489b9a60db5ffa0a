/*
 * ICE server entry with its URLs and optional username and credential.
 */
package one.sozv.chatkit.call

data class SozvIceServer(
    val urls: List<String>,
    val username: String? = null,
    val credential: String? = null,
)
