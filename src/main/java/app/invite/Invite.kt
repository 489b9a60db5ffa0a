/*
 * Pairs an invite code with the URL it belongs to.
 */
package app.invite

data class Invite(
    val code: String,
    val url: String
)
