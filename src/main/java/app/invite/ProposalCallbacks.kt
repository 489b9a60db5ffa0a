package app.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family.TeamRequest
import app.family2.DalnetorApi
import app.family2.FamilyPerson
import app.ui.ErrorFormatter
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import org.json.JSONObject

// The callbacks and action slots of the proposal screens (app.family2.ProposalScreens), written
// from their callers; [kind] tells the cases apart as the callers build them.

/** Draws plain Compose [body] inside a content class that gets its composer handed in. */
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}

/**
 * Kind 9: removes proposal [id] from the family [household] (DELETE), then closes the screen; a
 * failure goes to the error state. Kind 8: the proposal screen of the vibe sheet closes: the
 * proposal is dropped, the list reloads, and a sheet opened just for this proposal closes too.
 */
class ActionCallbacks private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : () -> Unit {
    constructor(household: String, id: String, onClose: () -> Unit, error: MutableState<String?>, kind: Int) :
        this(kind, household, id, onClose, error)

    constructor(onClose: () -> Unit, add: MutableState<JSONObject?>, invite: MutableState<Boolean>, reload: MutableIntState, kind: Int) :
        this(kind, onClose, add, invite, reload)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            8 -> {
                val onClose = first as () -> Unit
                val invite = third as MutableState<Boolean>
                (second as MutableState<JSONObject?>).value = null
                (fourth as MutableIntState).intValue++
                if (invite.value) {
                    invite.value = false
                    onClose()
                }
            }
            else -> {
                val household = first as String
                val id = second as String
                val onClose = third as () -> Unit
                val error = fourth as MutableState<String?>
                DalnetorApi.executeAsync(TeamRequest(household, id, 8)) { result ->
                    val e = result.exceptionOrNull()
                    if (e == null) onClose() else error.value = ErrorFormatter.describe(e)
                }
            }
        }
    }
}

/** Kind 12: bumps the counter, so the list keyed on it loads again. */
class CounterCallbacks(private val counter: MutableIntState, private val kind: Int) : () -> Unit {
    override fun invoke() {
        counter.intValue++
    }
}

/**
 * Kind 9: a decision on a proposal: "yes"/"no" vote, "enable", or "decline" with an optional
 * note. The earlier error is cleared and [action] sends it.
 */
class PairCallbacks(
    private val kind: Int,
    private val action: (String, JSONObject?) -> Unit,
    private val error: MutableState<String?>,
) : (String, String?) -> Unit {
    override fun invoke(op: String, note: String?) {
        error.value = null
        when (op) {
            "yes", "no" -> action("vote", JSONObject().put("vote", op))
            "decline" -> action("decline", JSONObject().put("note", note?.trim()?.ifEmpty { null } ?: JSONObject.NULL))
            else -> action(op, null)
        }
    }
}

/**
 * The action slots of a proposal. Kind 19: a member votes for or against. Kind 20: an owner or
 * admin of a team enables the vibe or removes the proposal. Kind 18: the buttons of the "remove?"
 * question.
 */
class SlotContents private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : (ColumnScope, Composer, Int) -> Unit {
    constructor(onDecide: (String, String?) -> Unit, household: String, id: String, proposal: MutableState<JSONObject>, kind: Int) :
        this(kind, onDecide, household, id, proposal)

    constructor(onRemove: () -> Unit, onDecide: (String, String?) -> Unit, household: String, id: String, kind: Int) :
        this(kind, onRemove, onDecide, household, id)

    constructor(sharedBy: FamilyPerson?, pal: ColorPalette, onRemove: () -> Unit, confirm: MutableState<Boolean>, kind: Int) :
        this(kind, sharedBy, pal, onRemove, confirm)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        when (kind) {
            19 -> {
                val onDecide = first as (String, String?) -> Unit
                draw(composer) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(Modifier.weight(1f)) {
                            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("За"), false, Modifier.testTag("famb.prop.yes")) { onDecide("yes", null) }
                        }
                        Row(Modifier.weight(1f)) {
                            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Против"), true, Modifier.testTag("famb.prop.no")) { onDecide("no", null) }
                        }
                    }
                }
            }
            20 -> {
                val onRemove = first as () -> Unit
                val onDecide = second as (String, String?) -> Unit
                draw(composer) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(Modifier.weight(1f)) {
                            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Включить"), false, Modifier.testTag("famb.prop.enable")) { onDecide("enable", null) }
                        }
                        Row(Modifier.weight(1f)) {
                            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Отклонить"), true, Modifier.testTag("famb.prop.reject")) { onRemove() }
                        }
                    }
                }
            }
            else -> {
                val sharedBy = first as FamilyPerson?
                val pal = second as ColorPalette
                val onRemove = third as () -> Unit
                val confirm = fourth as MutableState<Boolean>
                draw(composer) {
                    // Others lose the vibe too, so the question names who shared it.
                    if (sharedBy != null) {
                        Text(LocalizedStrings.getLocalizedString("Вайб пропадёт у всех. Поделился: {0}.", sharedBy.getFirstName()), color = pal.muted)
                    }
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End), verticalAlignment = Alignment.CenterVertically) {
                        AppComponents.TextLink(LocalizedStrings.getLocalizedString("Отмена")) { confirm.value = false }
                        AppComponents.PillButton(LocalizedStrings.getLocalizedString("Убрать"), Color.White, pal.danger, Modifier.testTag("famb.prop.remove.ok")) {
                            confirm.value = false
                            onRemove()
                        }
                    }
                }
            }
        }
    }
}
