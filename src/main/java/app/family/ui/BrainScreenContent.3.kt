package app.family.ui

import app.ui.LocalizedStrings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.invite.CloudStore
import app.invite.InviteText
import app.invite.Kit
import app.invite.Person
import app.ui.AvatarCircle
import app.ui.PersonRow
import app.ui2.ColorPalette
import app.ui2.InviteArea
import app.ui2.LocalFontFamily

class BrainScreen {
    /** A card listing people, separated by inset dividers. */
    @Composable
    private fun PeopleCard(
        people: List<Person>,
        palette: ColorPalette,
        selected: MutableState<Person?>,
    ) {
        Card {
            people.forEachIndexed { index, person ->
                if (index > 0) {
                    // Inset so the divider starts after the avatar column
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 66.dp),
                        color = palette.line,
                    )
                }
                // The second callback clears the selection only if this row is still the selected
                // one, so a late callback from one row can't wipe out a newer selection made in
                // another.
                PersonRow(
                    person,
                    { selected.value = person },
                    { if (selected.value == person) selected.value = null },
                )
            }
        }
    }

    @Composable
    private fun ReadySection(kit: Kit, palette: ColorPalette, senderName: String) {
        Card {
            Text(
                text = LocalizedStrings.getLocalizedString("Ссылка готова"),
                color = palette.text,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            Text(
                text = LocalizedStrings.getLocalizedString("Пришлите её — она откроет «{0} собрал для вас главную». Ссылка — на две недели.", senderName),
                color = palette.muted,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            InviteArea(
                shareText = InviteText.inviteMessage(kit.forName),
                modifier = Modifier.testTag("help.share"),
                onShare = { shareInvite(kit) },
            )
        }
    }

    @Composable
    private fun CardContent(kit: Kit, palette: ColorPalette, confirmRemove: MutableState<Boolean>) {
        Card {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null taken means nobody has opened the link yet. It decides the avatar, the
                // name, the status line and whether the share icon is shown.
                val taken = kit.taken
                val pills = kit.todayPills
                if (taken != null) {
                    // The size matches the 40dp placeholder circle, so waiting and taken cards
                    // line up.
                    AvatarCircle(person = taken.toModel(), size = 40)
                } else {
                    // Waiting state: a filled 40dp circle with a link glyph
                    Box(
                        modifier = Modifier.size(40.dp).clip(CircleShape).background(palette.surface2),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Link,
                            contentDescription = null,
                            tint = palette.accent,
                        )
                    }
                }
                // The weight gives the text all the space left over, which keeps the share icon at
                // the end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = if (taken != null) taken.shortName else kit.forName,
                        color = palette.text,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W600,
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                    // The parts are joined with " · ". For example, two pills and mood "good" read
                    // as "таблетки A, B · хорошо", each piece passed through L.t.
                    val status = if (taken == null) {
                        LocalizedStrings.getLocalizedString("ждёт: ссылку ещё не открыли")
                    } else {
                        // Pills, pressure and mood recorded today
                        val parts = mutableListOf<String>()
                        if (pills.isNotEmpty())
                            parts.add(LocalizedStrings.getLocalizedString("таблетки {0}", pills.joinToString(", ") { localizePill(it).name }))
                        kit.pressureToday?.let { parts.add(LocalizedStrings.getLocalizedString("давление {0}", it)) }
                        // Only "good", "so" and "bad" have translations. Any other mood value is
                        // shown raw and untranslated.
                        kit.mood?.let { m ->
                            val label = mapOf(
                                "good" to "хорошо",
                                "so" to "так себе",
                                "bad" to "плохо",
                            )[m]
                            parts.add(if (label != null) LocalizedStrings.getLocalizedString(label) else m)
                        }
                        // Someone who took the kit but has no entries today gets this line instead
                        // of an empty string.
                        if (parts.isEmpty()) LocalizedStrings.getLocalizedString("взял набор · сегодня отметок нет")
                        else parts.joinToString(" · ")
                    }
                    // The red colour depends only on missedSlots(), not on whether the kit was
                    // taken. Long statuses are cut to two lines.
                    Text(
                        text = status,
                        color = if (kit.missedSlots().isEmpty()) palette.muted else palette.bad,
                        maxLines = 2,
                        style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500,
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
                // The share icon appears only while the link is still unopened.
                if (taken == null) {
                    Icon(
                        imageVector = Icons.Filled.Share,
                        contentDescription = LocalizedStrings.getLocalizedString("Отправить ссылку"),
                        modifier = Modifier.clickable { sendKitText(kit) }.padding(6.dp),
                        tint = palette.accent,
                    )
                }
            }
            if (confirmRemove.value) {
                Text(
                    text = LocalizedStrings.getLocalizedString("Убрать набор"),
                    modifier = Modifier.clickable {
                        // The flag is cleared before the removal call, so the prompt closes on the
                        // same tap that removes the kit.
                        confirmRemove.value = false
                        CloudStore.removeKit(kit.id)
                    }.padding(top = 4.dp),
                    color = palette.bad,
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
        }
    }
}
