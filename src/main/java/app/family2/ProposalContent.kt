package app.family2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.LocalizedStrings
import app.ui.VibeIcon
import app.ui.toObjectList
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import org.json.JSONObject

/**
 * The body of a proposal (what ProposalScreens hands to its full-screen dialog; the R8 class of
 * the same body is [ProposalScreen]): title with author and date, the vibe's badge, then by
 * status: a proposal with its note and the votes, a put-off one with who answered and when to
 * ask again, or a vibe that is on with who may do what, its section and removing it; last the
 * note of the last decision with its cancel link.
 */
class KeyRing(
    private val author: FamilyPerson?,
    private val onProposalTap: () -> Unit,
    private val everyoneVotes: Boolean,
    private val colors: ColorPalette,
    private val ownerOnly: Boolean,
    private val canManage: Boolean,
    private val onRemove: () -> Unit,
    private val counterpart: FamilyMember?,
    private val voteData: MutableState<JSONObject>,
    private val onVoteChange: (String) -> Unit,
    private val listState: MutableState<String?>,
    private val voiceSettings: FamilyPeople?,
    private val pickerState: MutableState<Boolean>,
    private val removeState: MutableState<Boolean>,
    private val statusText: MutableState<String?>,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        val body: @Composable () -> Unit = { Body() }
        @Suppress("UNCHECKED_CAST")
        (body as (Composer, Int) -> Unit).invoke(composer, 0)
    }

    /** Reading a flag that is missing or not a boolean gives false. */
    private fun flag(o: JSONObject, key: String): Boolean = try { o.getBoolean(key) } catch (e: Exception) { false }

    /** A person from {sub, name, hue, online}; null without a sub (hue 200, offline by default). */
    private fun person(o: JSONObject?): FamilyPerson? {
        val sub = o?.optString("sub")?.ifEmpty { null } ?: return null
        return FamilyPerson(sub, o.optString("name", ""), try { o.getInt("hue") } catch (e: Exception) { 200 }, flag(o, "online"))
    }

    @Composable
    private fun Body() {
        val vote = voteData.value
        val labelStyle = createTextStyle(AppComponents.labelMedium)
        val title = ProposalScreens.vTitle(vote)
        // A null author keeps the byline with an empty name.
        val byline = LocalizedStrings.getLocalizedString("автор {0}", author?.getFirstName() ?: "")
        val since = DalnetorApi.parseDateTime(vote.optString("at", ""))
        val sinceText = if (since != null) " · " + LocalizedStrings.getLocalizedString("с {0}", DalnetorApi.formatDateTime(since, "d MMMM")) else ""
        val status = vote.optString("status", "")
        val openAction: @Composable RowScope.() -> Unit = {
            IconButton(onClick = { onVoteChange(vote.optString("vibe_id", vote.optString("id"))) }, modifier = Modifier.testTag("famb.prop.open")) {
                Icon(Icons.AutoMirrored.Filled.OpenInNew, LocalizedStrings.getLocalizedString("Открыть"), tint = colors.ink)
            }
        }
        ComposeWidgets.HeaderBar(title, byline + sinceText, onProposalTap, if (status == "on") openAction else null)
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            VibeIcon(ProposalScreens.getSphere(vote), "glyph:" + ProposalScreens.getIconName(vote), 72.dp)
        }
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            when (status) {
                "proposed" -> Proposed(vote, labelStyle)
                "declined" -> Declined(vote, labelStyle)
                else -> Active(vote)
            }
            // The note of the last decision shows while it is set; its link cancels.
            val pending = statusText.value
            if (pending != null) {
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.surface).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.CheckCircle, null, tint = colors.accent)
                    Text(pending, Modifier.weight(1f).padding(start = 8.dp), color = colors.ink, style = createTextStyle(AppComponents.labelLarge))
                    Text(
                        LocalizedStrings.getLocalizedString("Отменить"),
                        Modifier.clickable(onClick = onRemove).testTag("famb.prop.cancel"),
                        color = colors.accent, style = createTextStyle(AppComponents.labelLarge),
                    )
                }
            }
        }
    }

    @Composable
    private fun Proposed(vote: JSONObject, labelStyle: TextStyle) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            if (author != null) AppComponents.AvatarOrb(author.name, author.sub, size = 36.dp)
            // Both subs null compare equal, so the first-person line is chosen.
            val proposer = if (author?.sub == counterpart?.sub) LocalizedStrings.getLocalizedString("Вы предлагаете")
                else LocalizedStrings.getLocalizedString("{0} предлагает", author?.getFirstName() ?: "")
            Text(proposer, color = colors.ink, style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current))
        }
        val note = vote.optString("note", "").takeIf { !vote.isNull("note") && it.isNotEmpty() }
        if (note != null) ComposeWidgets.HintCard("«$note»", colors.surface2)
        if (everyoneVotes) {
            AppComponents.SectionCard(LocalizedStrings.getLocalizedString("голоса")) {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    vote.optJSONArray("votes").toObjectList().forEach { v ->
                        val word = if (v.optString("vote") == "no") LocalizedStrings.getLocalizedString("против") else LocalizedStrings.getLocalizedString("за")
                        val who = if (v.optString("sub") == counterpart?.sub) LocalizedStrings.getLocalizedString("Вы") else v.optString("name", "")
                        Text("$who — $word", color = colors.ink)
                    }
                    vote.optJSONArray("waiting").toObjectList().forEach { w ->
                        Text(w.optString("name", "") + " — " + LocalizedStrings.getLocalizedString("ещё не ответил(а)"), color = colors.muted)
                    }
                }
            }
            Text(
                LocalizedStrings.getLocalizedString("Включится, когда «за» все взрослые. Голоса детей и старших, передавших решения, видны, но не решают."),
                color = colors.hint, style = labelStyle,
            )
            // The hint shows only when neither "i_decide" nor "mine" is set.
            if (!flag(vote, "i_decide") && !flag(vote, "mine")) {
                Text(LocalizedStrings.getLocalizedString("Ваш голос увидят все, решают взрослые."), color = colors.hint, style = labelStyle)
            }
        } else if (!ownerOnly || flag(vote, "mine")) {
            Text(LocalizedStrings.getLocalizedString("Владелец или управляющий посмотрит и включит."), color = colors.hint, style = createTextStyle(AppComponents.labelLarge))
        }
    }

    @Composable
    private fun Declined(vote: JSONObject, labelStyle: TextStyle) {
        val declined = vote.optJSONObject("declined")
        if (declined != null) {
            val decliner = person(declined.optJSONObject("by"))
            val line = LocalizedStrings.getLocalizedString(
                "{0} — «не сейчас»", decliner?.getFirstName() ?: LocalizedStrings.getLocalizedString("Взрослые"),
            )
            val note = declined.optString("note", "").takeIf { !declined.isNull("note") && it.isNotEmpty() }
            ComposeWidgets.HintCard(line + (if (note != null) ": «$note»" else ""))
            val againAfter = declined.optString("again_after", "").takeIf { !declined.isNull("again_after") && it.isNotEmpty() }
            if (againAfter != null) {
                Text(
                    LocalizedStrings.getLocalizedString("Предложить снова можно с {0}.", DalnetorApi.formatDateLong(againAfter)),
                    color = colors.hint, style = labelStyle,
                )
            }
        }
        if (flag(vote, "mine") || canManage) {
            ComposeWidgets.ActionButton(LocalizedStrings.getLocalizedString("Убрать из списка"), "famb.prop.drop", onRemove)
        }
    }

    @Composable
    private fun Active(vote: JSONObject) {
        ComposeWidgets.HintCard(
            if (everyoneVotes) LocalizedStrings.getLocalizedString("Один вайб на всех: что добавил один — видят все. Пересоберёт автор — новая версия придёт всей семье.")
            else LocalizedStrings.getLocalizedString("Один вайб на всех: что добавил один — видят все. Пересоберёт автор — новая версия придёт всей команде."),
            colors.accent,
        )
        AppComponents.SectionCard(LocalizedStrings.getLocalizedString("кто что может")) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Everyone uses the vibe; who may change it follows the vibe's edit right.
                Text(LocalizedStrings.getLocalizedString("Пользуются: все"), color = colors.ink)
                val editors = if (flag(vote, "can_edit")) {
                    if (everyoneVotes) LocalizedStrings.getLocalizedString("все взрослые") else LocalizedStrings.getLocalizedString("вся команда")
                } else {
                    author?.getFirstName() ?: LocalizedStrings.getLocalizedString("автор")
                }
                Text(LocalizedStrings.getLocalizedString("Правят: {0}", editors), color = colors.ink)
                val count = voiceSettings?.members()?.size
                if (count != null) Text(LocalizedStrings.getPluralString(count, "{n} человек|{n} человека|{n} человек"), color = colors.muted)
            }
        }
        val mine = flag(vote, "mine")
        // The section and edit right: in a family, for the author or a manager.
        if (everyoneVotes && (mine || canManage)) {
            AppComponents.SectionCard {
                AppComponents.SettingsRow(
                    null, LocalizedStrings.getLocalizedString("Раздел и право правки"), vote.optString("category", "").ifEmpty { null },
                    modifier = Modifier.testTag("famb.prop.rule"), onClick = { pickerState.value = true },
                )
            }
        }
        // && binds tighter than ||: the role counts only outside family voting.
        val role = counterpart?.map?.optString("role")
        if (mine || canManage || !everyoneVotes && role in listOf("owner", "admin")) {
            AppComponents.SectionCard {
                AppComponents.SettingsRow(
                    null,
                    if (everyoneVotes) LocalizedStrings.getLocalizedString("Убрать из семьи") else LocalizedStrings.getLocalizedString("Убрать из команды"),
                    modifier = Modifier.testTag("famb.prop.remove"), onClick = { removeState.value = true },
                )
            }
        }
    }
}
