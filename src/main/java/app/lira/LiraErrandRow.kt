/*
 * Immutable errand row with an optional pending action as its route.
 */
package app.lira

import app.call.PendingAction

data class LiraErrandRow(
    val id: String,
    val kind: String,
    val title: String,
    val detail: String,
    val tone: String,
    val route: PendingAction?
)
