/*
 * Compose content for a family member view. It has a card that opens the visibility dialog, and a
 * list of votes followed by the members still waiting. Both lists come from the "votes" and
 * "waiting" arrays in votesState. ItemDivider goes only between rows, including between the last
 * vote and the first waiting row. A row shows an avatar only when its entry has a "sub". The
 * viewer's own row is found by comparing that sub with the member passed in.
 */
package app.family2

import app.ui.toObjectList
import app.ui2.createTextStyle
import app.ui2.AppComponents
import org.json.JSONObject
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.LocalizedStrings
import app.ui2.ColorPalette
import app.ui2.AppComponents as TypeScale
import app.ui2.createTextStyle as textStyleOf

@Composable
internal fun ColumnScope.VisibilityGroupContent(member: FamilyMember, colors: ColorPalette, visibilityDialogState: MutableState<Boolean>) {
    val title = if (member.isMe) {
        LocalizedStrings.getLocalizedString("Кто что видит обо мне")
    } else {
        // The member's name goes through DalnetorApi.inflect before it is put into {0}, so the title
        // never holds the raw name.
        LocalizedStrings.getLocalizedString("Что видно о {0}", DalnetorApi.inflect(member.name, "е", "е", "е", "е", "е"))
    }
    // Uses the same isMe check as the title, so the title and subtitle always match.
    val subtitle = if (member.isMe) {
        LocalizedStrings.getLocalizedString("семейное — всем, личное — только вам")
    } else {
        LocalizedStrings.getLocalizedString("и чего не видно никогда")
    }
    // Clicking only sets the dialog flag to true; this composable never sets it back to false.
    AppComponents.InfoCard(
        icon = Icons.Outlined.Visibility,
        title = title,
        description = subtitle,
        tint = colors.accent,
        testTag = "famb.person.visibility",
        onClick = { visibilityDialogState.value = true }
    )
}

/**
 * If state is null, no row's sub can match it, so no row is labelled as the viewer.
 */
@Composable
internal fun ColumnScope.VoteListContent(state: FamilyMember?, colors: ColorPalette, votesState: MutableState<JSONObject>) {
    val votes = votesState.value.optJSONArray("votes").toObjectList()
    votes.forEachIndexed { index, it ->
        if (index > 0) {
            ItemDivider()
        }
        // Only the exact value "yes" counts as for. Any other value, or a missing field, shows as
        // against in the danger color.
        val isYes = it.optString("vote", "") == "yes"

        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without a "sub" no FamilyPerson is built and the row shows no avatar, only text.
            val sub: String? = it.optString("sub", null)
            val person = if (sub != null) {
                val name = it.optString("name", "")
                // A missing or non-numeric hue falls back to 200; a missing or unreadable online
                // flag becomes false.
                val hue = try { it.getInt("hue") } catch (_: Exception) { 200 }
                val online = try { it.getBoolean("online") } catch (_: Exception) { false }
                FamilyPerson(sub, name, hue, online)
            } else {
                null
            }
            if (person != null) {
                AppComponents.AvatarOrb(person.name, person.sub, false, 34.dp)
            }
            // weight(1f) lets the text column fill the width left after the avatar.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // The viewer's own vote shows the localized "Вы" instead of the name. The match is
                // by sub, so two members with the same name are still told apart.
                Text(
                    text = if (it.optString("sub", "") == state?.sub) LocalizedStrings.getLocalizedString("Вы") else it.optString("name", ""),
                    color = colors.text,
                    style = createTextStyle(AppComponents.body)
                )
                Row {
                    Text(
                        text = if (isYes) LocalizedStrings.getLocalizedString("за") else LocalizedStrings.getLocalizedString("против"),
                        color = if (isYes) colors.accent else colors.danger,
                        style = createTextStyle(AppComponents.caption)
                    )
                    // A missing or unreadable "decides" counts as false, so the note is shown.
                    // Only an explicit true hides it.
                    val decides = try { it.getBoolean("decides") } catch (_: Exception) { false }
                    if (!decides) {
                        Text(
                            text = " · " + LocalizedStrings.getLocalizedString("голос виден, не решает"),
                            color = colors.textSecondary,
                            style = createTextStyle(AppComponents.caption)
                        )
                    }
                }
            }
        }
    }

    // Read from the same JSON after the votes, so waiting members always come after anyone who has
    // voted.
    val waiting = votesState.value.optJSONArray("waiting").toObjectList()
    waiting.forEachIndexed { index, it ->
        if (index > 0 || votes.isNotEmpty()) {
            ItemDivider()
        }
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val sub: String? = it.optString("sub", null)
            val person = if (sub != null) {
                val name = it.optString("name", "")
                val hue = try { it.getInt("hue") } catch (_: Exception) { 200 }
                val online = try { it.getBoolean("online") } catch (_: Exception) { false }
                FamilyPerson(sub, name, hue, online)
            } else {
                null
            }
            if (person != null) {
                AppComponents.AvatarOrb(person.name, person.sub, false, 34.dp)
            }
            Column(modifier = Modifier) {
                // isMe is computed once and sets both the name line and the caption. Only the
                // viewer's own row asks for "their" answer.
                val isMe = it.optString("sub", "") == state?.sub
                Text(
                    text = if (isMe) LocalizedStrings.getLocalizedString("Вы") else it.optString("name", ""),
                    color = colors.text,
                    style = createTextStyle(AppComponents.body)
                )
                Text(
                    text = if (isMe) LocalizedStrings.getLocalizedString("ждём ваш ответ") else LocalizedStrings.getLocalizedString("ждём ответ"),
                    color = colors.textMuted,
                    style = createTextStyle(AppComponents.caption)
                )
            }
        }
    }
}
