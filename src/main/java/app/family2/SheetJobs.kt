package app.family2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.family.ui.ApiCall
import app.family.ui.ResultHandler
import app.invite.ContinuationHandler

/*
 * The loaders and clicks of the team sheets in app.ui.SheetDialogs (each LaunchedEffect runs one
 * job; the states are the sheet's own).
 */

/** Loads the team's facts (what Lira remembers about the family) into [facts]; a failure goes to [error]. */
@Suppress("UNCHECKED_CAST")
class FactsLoadJob(val teamId: String, val facts: MutableState<*>, val error: MutableState<*>) : suspend () -> Unit {
    override suspend fun invoke() {
        DalnetorApi.executeAsync(ApiCall(teamId, 15), ResultHandler(facts as MutableState<Any?>, error as MutableState<Any?>, 12))
    }
}

/**
 * Loads who sees what about [member] in the team: the JSON goes to [content], whether its personal
 * step is already among the saved steps to [hasStep], a failure to [error] (ContinuationHandler 3).
 */
class ExecutorTaskCoroutine(
    val teamId: String,
    val member: FamilyMember,
    val content: MutableState<*>,
    val context: Context,
    val hasStep: MutableState<*>,
    val error: MutableState<*>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val path = "/api/teams/" + teamId + "/privacy/" + DalnetorApi.urlEncode(member.sub)
        DalnetorApi.executeAsync({ DalnetorApi.request("GET", null, path) }, ContinuationHandler(content, context, hasStep, error, 3))
    }
}

/**
 * Clicks of the team sheets that only set a state: [kind] 9 closes a nested sheet (false), 10 to 17
 * open the sheet of that name (the entries of the team card, see [FamilyCard]).
 */
@Suppress("UNCHECKED_CAST")
class ActionCallbacks(val state: MutableState<*>, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            9 -> (state as MutableState<Boolean>).value = false
            else -> (state as MutableState<String?>).value = when (kind) {
                10 -> "calendar"
                11 -> "vibes"
                12 -> "people"
                13 -> "retro"
                14 -> "privacy"
                15 -> "facts"
                16 -> "bridge"
                else -> "kind"
            }
        }
    }
}
