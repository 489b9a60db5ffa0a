/*
 * Immutable record pairing a code and role with its sender and team details.
 */
package app.connect

import app.invite.Person

data class Pending(
    val code: String,
    val role: String,
    val from: Person,
    val teamId: String,
    val teamName: String,
    val teamKind: String,
    val teamHue: Int,
)
