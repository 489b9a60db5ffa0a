/*
 * Immutable team summary with identity, kind, hue, role and counters, built by parseTeam.
 */
package app.connect

data class Team(
    val id: String, val name: String, val kind: String, val hue: Int,
    val role: String, val members: Int, val proposed: Int, val tasksOpen: Int, val awaitingMe: Int,
)
