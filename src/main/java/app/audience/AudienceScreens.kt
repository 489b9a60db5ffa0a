package app.audience

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family2.ComposeWidgets
import app.family2.FamilyMember
import app.family2.FamilyPerson
import app.family2.ProposalScreens
import app.ui.LocalizedStrings
import app.ui.VibeIcon
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import org.json.JSONObject

// The family's vibe sheet and the "not now" answer of a proposal (app.family2.ProposalScreens),
// written from their callers.

/** Draws plain Compose [body] inside a content class that gets its composer handed in. */
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}

/**
 * "Not now" on a proposal: who shared it sees the answer; an optional note says why. Sending
 * closes the question ([step]) and declines through [onDecide].
 */
class AuthScreen(
    private val sharedBy: FamilyPerson?,
    private val pal: ColorPalette,
    private val onDecide: (String, String?) -> Unit,
    private val household: String,
    private val id: String,
    private val editName: MutableState<String>,
    private val step: MutableState<Boolean>,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        draw(composer) {
            val who = sharedBy?.getFirstName() ?: LocalizedStrings.getLocalizedString("Автор")
            Text(LocalizedStrings.getLocalizedString("{0} увидит ваш ответ.", who), color = pal.muted)
            ComposeWidgets.TextInput(editName.value, LocalizedStrings.getLocalizedString("почему (необязательно)"), "famb.prop.note", true) { editName.value = it }
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Ответить"), false, Modifier.testTag("famb.prop.decline")) {
                val note = editName.value
                step.value = false
                editName.value = ""
                onDecide("decline", note)
            }
        }
    }
}

/**
 * The family's vibes: proposals waiting for a decision, the vibes that are on and the ones put
 * off. A row opens its proposal ([add]); a vibe that is on opens itself ([open]) or, for someone
 * who may, its section and edit right ([topic]); "+" adds a vibe ([atLimit]).
 */
class AudienceContent(
    private val isMessage: Boolean,
    private val onClose: () -> Unit,
    private val atLimit: MutableState<Boolean>,
    private val opp: MutableState<Any?>,
    private val pal: ColorPalette,
    private val add: MutableState<JSONObject?>,
    private val open: (String) -> Unit,
    private val me: FamilyMember?,
    private val topic: MutableState<JSONObject?>,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        draw(composer) { Body() }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Body() {
        val title = if (isMessage) LocalizedStrings.getLocalizedString("Вайбы семьи") else LocalizedStrings.getLocalizedString("Вайбы команды")
        ComposeWidgets.HeaderBar(title, null, onClose) {
            IconButton(onClick = { atLimit.value = true }, modifier = Modifier.testTag("famb.vibes.add")) {
                Icon(Icons.Filled.Add, LocalizedStrings.getLocalizedString("Добавить"), tint = pal.ink)
            }
        }
        val vibes = opp.value as List<JSONObject>?
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (vibes == null) {
                AppComponents.LoadingIndicator()
                return@Column
            }
            if (vibes.isEmpty()) {
                ComposeWidgets.HintCard(LocalizedStrings.getLocalizedString("Пока ни одного вайба. Добавьте свой — «+» вверху."))
            }
            val manager = me?.map?.optString("role", "") in listOf("owner", "admin")
            val groups = listOf(
                LocalizedStrings.getLocalizedString("ждут решения") to vibes.filter { it.optString("status") == "proposed" },
                LocalizedStrings.getLocalizedString("включены") to vibes.filter { it.optString("status") == "on" },
                LocalizedStrings.getLocalizedString("не сейчас") to vibes.filter { it.optString("status") == "declined" },
            )
            for ((label, list) in groups) {
                if (list.isEmpty()) continue
                AppComponents.SectionCard(label) {
                    list.forEach { v -> VibeRow(v, manager) }
                }
            }
        }
    }

    @Composable
    private fun VibeRow(v: JSONObject, manager: Boolean) {
        val on = v.optString("status") == "on"
        val waiting = v.optJSONArray("waiting")?.length() ?: 0
        val caption = when (v.optString("status")) {
            "proposed" -> if (v.optBoolean("mine")) LocalizedStrings.getLocalizedString("ваше предложение · ждём {0}", waiting.toString())
                else LocalizedStrings.getLocalizedString("ждёт вашего голоса")
            "declined" -> LocalizedStrings.getLocalizedString("не сейчас")
            else -> v.optString("category", "")
        }
        Row(
            Modifier.fillMaxWidth().clickable { add.value = v }.padding(12.dp).testTag("famb.vibe." + v.optString("id")),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            VibeIcon(ProposalScreens.getSphere(v), "glyph:" + ProposalScreens.getIconName(v), 36.dp)
            Column(Modifier.weight(1f)) {
                Text(ProposalScreens.vTitle(v), color = pal.ink, style = createTextStyle(AppComponents.labelLarge))
                if (caption.isNotEmpty()) Text(caption, color = pal.muted, style = createTextStyle(AppComponents.labelMedium))
            }
            if (on && (manager || v.optBoolean("mine") || v.optBoolean("can_edit"))) {
                AppComponents.TextLink(LocalizedStrings.getLocalizedString("раздел")) { topic.value = v }
            }
            if (on) {
                AppComponents.TextLink(LocalizedStrings.getLocalizedString("Открыть")) { open(v.optString("vibe_id", v.optString("id"))) }
            }
        }
    }
}
