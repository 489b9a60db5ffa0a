/*
 * Immutable task record with an optional assignee and due value, a done flag and a creator.
 */
package app.connect

import app.invite.Person

data class TeamTask(
    val id: String, val title: String, val assignee: Person?,
    val dueAt: String?, val done: Boolean, val createdBy: String,
)
