package app.family2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.family.ui.ApiCall
import app.ui.ErrorFormatter
import app.ui.LocalizedStrings
import app.ui.VibeIcon
import app.ui.toObjectList
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// The dialogs, loaders and callbacks that ProposalScreens builds, written from its calls.

/** Draws plain Compose [body] inside a content class that gets its composer handed in. */
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}

/**
 * A dialog over the whole screen: [error] on top while set, the scrolling [content] and, at the
 * bottom, the action [slot] when there is one. Back closes it ([onClose]).
 */
@Composable
fun FullScreenDialog(onClose: () -> Unit, error: String?, slot: ComposableLambda?, content: ComposableLambda) {
    val pal = LocalAppTheme.current
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(pal.background)) {
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                if (error != null) {
                    Text(error, Modifier.padding(horizontal = 16.dp).testTag("famb.error"), color = pal.danger)
                }
                content.invoke(this, currentComposer, 0)
            }
            if (slot != null) {
                Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    slot.invoke(this, currentComposer, 0)
                }
            }
        }
    }
}

/** A small dialog: [title] over [content]; tapping outside runs [onDismiss]. */
@Composable
fun ScreenDialog(content: ComposableLambda, onDismiss: () -> Unit, title: String) {
    val pal = LocalAppTheme.current
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.clip(RoundedCornerShape(20.dp)).background(pal.surface).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, color = pal.ink, style = createTextStyle(AppComponents.labelLarge))
            content.invoke(this, currentComposer, 0)
        }
    }
}

/** Loads my own vibes (GET /api/vibes/mine) into [name]; a failure leaves an empty list. */
class AddMemberLoader(private val name: MutableState<Any?>, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        name.value = try {
            withContext(Dispatchers.IO) { DalnetorApi.request("GET", null, "/api/vibes/mine").optJSONArray("vibes").toObjectList() }
        } catch (e: Exception) {
            emptyList<JSONObject>()
        }
    }
}

/** Clears the note of the last decision ([rulesOf]) a while after it was shown. */
class MessageReset(private val rulesOf: MutableState<String?>, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        clearErrorAfterDelay(rulesOf)
    }
}

/**
 * Loads the people and the vibes of family [household] (ApiCall 23) into the sheet's states:
 * people, rule ("all_adults" when none), vibes, error; the proposal asked for by id ([m]) opens
 * once the list holds it (as VibeTaskLambda 4 does).
 */
class AudienceLoader(
    private val household: String,
    private val sel: MutableState<FamilyPeople?>,
    private val opk: MutableState<String>,
    private val opp: MutableState<Any?>,
    private val step: MutableState<String?>,
    private val m: MutableState<String?>,
    private val add: MutableState<JSONObject?>,
    private val invite: MutableState<Boolean>,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val (people, data) = withContext(Dispatchers.IO) { ApiCall(household, 23).invoke() as Pair<*, *> }
            sel.value = people as FamilyPeople
            val vibes = (data as JSONObject).optJSONArray("vibes").toObjectList()
            opk.value = data.optString("rule", "all_adults")
            opp.value = vibes
            step.value = null
            val wanted = m.value
            if (wanted != null) {
                // The id is used once, even when no vibe matches.
                m.value = null
                vibes.firstOrNull { it.optString("vibe_id", "") == wanted }?.let {
                    add.value = it
                    invite.value = true
                }
            }
        } catch (e: Exception) {
            step.value = e.message
        }
    }
}

/** Closes what [state] opens: kind 6 drops the chosen vibe, the other kinds clear a flag. */
class SphereCardStyles(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val target = state as MutableState<Any?>
        target.value = if (kind == 6) null else false
    }
}

/** The section of a proposal was saved: the editor ([confirm]) closes and the proposal reloads. */
class SaveCallbacks(
    private val action: (String, JSONObject?) -> Unit,
    private val confirm: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        confirm.value = false
        action("refresh", null)
    }
}

/** The section of a vibe in the sheet was saved: the editor closes and the list reloads. */
class ScreenLambda(private val kind: Int, private val topic: MutableState<JSONObject?>, private val counter: MutableIntState) : () -> Unit {
    override fun invoke() {
        topic.value = null
        counter.intValue++
    }
}

/**
 * Saves the section and (in a family) the edit right of vibe [room] (PATCH .../vibes/<id>):
 * [save] is on while it runs, a failure goes to [error], a success runs [onDone].
 */
class RuleEditorSave(
    private val household: String,
    private val room: JSONObject,
    private val isFamily: Boolean,
    private val save: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val onDone: () -> Unit,
) : (String, Boolean) -> Unit {
    override fun invoke(category: String, canEdit: Boolean) {
        save.value = true
        error.value = null
        val body = JSONObject().put("category", category.trim())
        if (isFamily) body.put("can_edit", canEdit)
        val id = room.optString("id", room.optString("vibe_id"))
        DalnetorApi.executeAsync({ DalnetorApi.request("PATCH", body, "/api/teams/$household/vibes/$id") }) { result ->
            save.value = false
            val e = result.exceptionOrNull()
            if (e == null) onDone() else error.value = ErrorFormatter.describe(e)
        }
    }
}

/** The slot of a proposal I decide on: "yes", or "not now" ([step] opens the note). */
class DecideSlot(
    private val isAdult: Boolean,
    private val onDecide: (String, String?) -> Unit,
    private val household: String,
    private val id: String,
    private val step: MutableState<Boolean>,
    private val proposal: MutableState<JSONObject>,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        draw(composer) {
            val pal = LocalAppTheme.current
            if (!isAdult) {
                Text(LocalizedStrings.getLocalizedString("Ваш голос увидят все, решают взрослые."), color = pal.muted)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(Modifier.weight(1f)) {
                    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("За"), false, Modifier.testTag("famb.prop.yes")) { onDecide("yes", null) }
                }
                Row(Modifier.weight(1f)) {
                    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Не сейчас"), true, Modifier.testTag("famb.prop.later")) { step.value = true }
                }
            }
        }
    }
}

/**
 * Adding one of my vibes to the family or team [household]: first my vibes to pick from
 * ([name], loaded by [AddMemberLoader]); then the picked vibe ([transport]), why ([occupation],
 * required when [restricted]), in a family its section ([age]) and edit right ([goal]), whether
 * its data goes along ([sex]), who will see it, and the send button.
 */
class AddMemberContent(
    private val isMe: Boolean,
    private val isAdult: Boolean,
    private val onClose: () -> Unit,
    private val restricted: Boolean,
    private val household: String,
    private val done: () -> Unit,
    private val pal: ColorPalette,
    private val transport: MutableState<Any?>,
    private val occupation: MutableState<String>,
    private val age: MutableState<String>,
    private val sex: MutableState<Boolean>,
    private val goal: MutableState<Boolean>,
    private val memberCount: Int,
    private val title: MutableState<String?>,
    private val name: MutableState<Any?>,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        draw(composer) { Body() }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Body() {
        val header = if (isMe) {
            if (isAdult) LocalizedStrings.getLocalizedString("Добавить в семью") else LocalizedStrings.getLocalizedString("Предложить семье")
        } else {
            LocalizedStrings.getLocalizedString("Добавить в команду")
        }
        ComposeWidgets.HeaderBar(header, null, onClose)
        val vibe = transport.value as JSONObject?
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (vibe == null) {
                ComposeWidgets.HintCard(
                    if (isMe && isAdult) LocalizedStrings.getLocalizedString("Вайб включится, когда «за» все взрослые. Если вы единственный взрослый — сразу.")
                    else if (isMe) LocalizedStrings.getLocalizedString("Предложить можно любой свой вайб. Включат его взрослые — напиши, зачем он семье.")
                    else LocalizedStrings.getLocalizedString("Поделитесь вайбом с командой."),
                )
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("ваши вайбы"))
                val mine = name.value as List<JSONObject>?
                if (mine == null) {
                    Text(LocalizedStrings.getLocalizedString("Загружаю…"), color = pal.muted)
                } else if (mine.isEmpty()) {
                    ComposeWidgets.HintCard(LocalizedStrings.getLocalizedString("Своих вайбов пока нет."))
                } else {
                    AppComponents.SectionCard {
                        mine.forEach { v ->
                            Row(
                                Modifier.fillMaxWidth().clickable {
                                    transport.value = v
                                    occupation.value = ""
                                    age.value = v.optString("family_category", "")
                                    sex.value = false
                                    goal.value = false
                                }.padding(12.dp).testTag("famb.vibe.pick." + v.optString("id")),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                VibeIcon(ProposalScreens.getSphere(v), "glyph:" + ProposalScreens.getIconName(v), 36.dp)
                                Text(ProposalScreens.vTitle(v), color = pal.ink, style = createTextStyle(AppComponents.labelLarge))
                            }
                        }
                    }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    VibeIcon(ProposalScreens.getSphere(vibe), "glyph:" + ProposalScreens.getIconName(vibe), 44.dp)
                    Text(ProposalScreens.vTitle(vibe), Modifier.weight(1f), color = pal.ink, style = createTextStyle(AppComponents.labelLarge))
                }
                AppComponents.UppercaseLabel(
                    if (restricted) LocalizedStrings.getLocalizedString("зачем — своими словами") else LocalizedStrings.getLocalizedString("зачем (необязательно)"),
                )
                ComposeWidgets.TextInput(occupation.value, LocalizedStrings.getLocalizedString("чтобы посуду мыли по очереди"), "famb.vibe.note", true) { occupation.value = it }
                if (isMe) {
                    ComposeWidgets.TextInput(age.value, LocalizedStrings.getLocalizedString("раздел, например, дом"), "famb.vibe.category", false) { age.value = it }
                    AppComponents.SettingsRow(
                        null, LocalizedStrings.getLocalizedString("Править могут все взрослые"), null,
                        checked = goal.value, onCheckedChange = { goal.value = it },
                    )
                }
                AppComponents.SettingsRow(
                    null, LocalizedStrings.getLocalizedString("Вместе с данными"), null,
                    checked = sex.value, onCheckedChange = { sex.value = it },
                )
                AppComponents.InfoCard(
                    null, LocalizedStrings.getLocalizedString("Увидят"),
                    if (isMe) LocalizedStrings.getPluralString(memberCount, "все {n} человек|все {n} человека|все {n} человек")
                    else LocalizedStrings.getLocalizedString("вся команда"),
                )
                val send = if (isMe && isAdult) LocalizedStrings.getLocalizedString("Предложить семье")
                    else if (restricted) LocalizedStrings.getLocalizedString("Предложить")
                    else LocalizedStrings.getLocalizedString("Включить")
                AppComponents.PrimaryButton(send, false, Modifier.testTag("famb.vibe.send")) { submit(vibe) }
                AppComponents.TextLink(LocalizedStrings.getLocalizedString("Другой вайб")) { transport.value = null }
            }
        }
    }

    /** Checks the note, then shares the vibe (POST .../vibes); a success reloads and closes. */
    private fun submit(vibe: JSONObject) {
        val note = occupation.value.trim()
        if (restricted && note.isEmpty()) {
            title.value = LocalizedStrings.getLocalizedString("Напишите пару слов — зачем")
            return
        }
        val body = JSONObject().put("vibe_id", vibe.optString("id")).put("with_data", sex.value)
        if (note.isNotEmpty()) body.put("note", note)
        if (isMe) {
            body.put("category", age.value.trim())
            body.put("can_edit", goal.value)
        }
        DalnetorApi.executeAsync({ DalnetorApi.request("POST", body, "/api/teams/$household/vibes") }) { result ->
            val e = result.exceptionOrNull()
            title.value = e?.let { ErrorFormatter.describe(it) }
            if (e == null) {
                done()
                onClose()
            }
        }
    }
}
