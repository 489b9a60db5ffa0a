/*
 * Packs one of three UI actions into a single callable. Each constructor picks the case through
 * switchId and spreads its arguments over generic fields. Case 0 submits an answer to an errand
 * question on AlertManager's executor. Case 1 builds a POST that adds a vibe to a team and returns
 * the API result. Any other switchId (only 2 is set) hands a known manifest to a callback, or
 * starts a lookup, or shows an error. An argument's field often differs from its parameter name,
 * so the casts in invoke follow the assignments, not the names.
 */
package app.call

import androidx.compose.runtime.MutableState
import app.connect.MyVibe
import app.family.ui.SwitchTask
import app.family2.DalnetorApi
import app.invite.ContinuationHandler
import app.studio.PersonLookupJob
import app.ui.LocalizedStrings
import app.ui3.VibeManifest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class TeamVibeTask : () -> Any? {

    val switchId: Int
    val first: Any?
    val second: Any?
    val flag: Boolean
    val third: MutableState<*>
    val fourth: Any?
    val fifth: Any?
    val sixth: MutableState<*>

    constructor(
        first: String,
        second: MyVibe,
        third: String,
        flag: Boolean,
        fourth: MutableState<*>,
        fifth: MutableState<*>,
        sixth: MutableState<*>,
    ) {
        // Parameter fourth goes to sixth (hasCategory in invoke), fifth to third (category) and
        // sixth to second (canEdit); the MyVibe goes to fourth and the note to fifth.
        switchId = 1
        this.first = first
        this.second = sixth
        this.flag = flag
        this.third = fifth
        this.fourth = second
        this.fifth = third
        this.sixth = fourth
    }

    constructor(
        first: VibeManifest?,
        second: (VibeManifest) -> Unit,
        flag: Boolean,
        third: MutableState<*>,
        fourth: MutableState<*>,
        fifth: CoroutineScope,
        sixth: String,
    ) {
        // Parameter third (sending) goes to sixth, fourth (error) to third, the scope to fifth and
        // the vibe id string to fourth.
        switchId = 2
        this.first = first
        this.second = second
        this.flag = flag
        this.third = fourth
        this.fourth = sixth
        this.fifth = fifth
        this.sixth = third
    }

    constructor(
        flag: Boolean,
        first: ErrandQuestion,
        second: MutableState<*>,
        third: MutableState<*>,
        fourth: MutableState<*>,
        fifth: MutableState<*>,
        sixth: CoroutineScope,
    ) {
        // Parameter second (busy) goes to sixth, third (result) stays third, fourth (selection)
        // goes to second and fifth (free text) to fourth.
        switchId = 0
        this.first = first
        this.second = fourth
        this.flag = flag
        this.third = third
        this.fourth = fifth
        this.fifth = sixth
        this.sixth = second
    }

    /**
     * Only case 1 returns the request result; cases 0 and 2 return Unit.
     */
    override fun invoke(): Any? {
        when (switchId) {
            0 -> {
                val q = first as ErrandQuestion
                val sel = second as MutableState<String?>
                val busy = sixth as MutableState<Boolean>
                val result = third as MutableState<Any?>
                val txt = fourth as MutableState<String>
                val all = flag
                val scope = fifth as CoroutineScope
                // Submits only when flag is set and no submission is running. busy is raised and
                // the old result cleared before queueing, so a second tap while busy does nothing.
                if (all && !busy.value) {
                    busy.value = true
                    result.value = null
                    // Free text is sent only when no option is chosen. With sel null and text "
                    // yes " the task gets null and "yes"; with sel "a" it gets "a" and null.
                    AlertManager.executor.execute(
                        SwitchTask(
                            sel.value,
                            if (sel.value == null) txt.value.trim() else null,
                            q,
                            ContinuationHandler(q, scope, busy, result, 1),
                            3,
                        ),
                    )
                }
            }
            1 -> {
                first as String
                val vibe = fourth as MyVibe
                val note = fifth as String
                val canEdit = second as MutableState<Boolean>
                val hasCategory = sixth as MutableState<Boolean>
                val category = third as MutableState<String?>
                val path = "/api/teams/$first/vibes"
                val data = JSONObject()
                data.put("vibe_id", vibe.id)
                // An empty note is left out of the body rather than sent as an empty string.
                if (note.isNotEmpty()) data.put("note", note)
                if (flag) {
                    // Under flag, category is sent when the state says the vibe has one or the
                    // vibe has a family category, and its value may be null; can_edit is sent only
                    // under flag.
                    if (hasCategory.value || vibe.familyCategory != null) {
                        data.put("category", category.value)
                    }
                    data.put("can_edit", canEdit.value)
                }
                return DalnetorApi.request("POST", data, path)
            }
            else -> {
                val manifest = first as VibeManifest?
                val onPick = second as (VibeManifest) -> Unit
                val scope = fifth as CoroutineScope
                val vibeId = fourth as String
                val sending = sixth as MutableState<Boolean>
                val error = third as MutableState<String?>
                // A known manifest goes straight to onPick and ignores sending; otherwise a new
                // attempt starts only if none is in progress.
                if (manifest != null) {
                    onPick(manifest)
                } else if (!sending.value) {
                    sending.value = true
                    error.value = null
                    // With flag false, PersonLookupJob is launched in the given scope with the
                    // error and sending states. With flag true, the paid-vibe message is shown and
                    // sending drops back to false at once.
                    if (!flag) {
                        scope.launch { PersonLookupJob(vibeId, error, sending)() }
                    } else {
                        error.value = LocalizedStrings.getLocalizedString(
                            "Платные вайбы в приложении для Android не продаются.",
                        )
                        sending.value = false
                    }
                }
            }
        }
        return Unit
    }
}
