/*
 * Holds one invite's code, link, role, usage counts and optional recipient.
 */
package app.connect

data class Invite(
    val code: String,
    val url: String,
    val role: String,
    val uses: Int,
    val maxUses: Int,
    val to: String?,
)
