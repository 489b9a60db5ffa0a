package app.family.ui

import app.ui2.AppComponents
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Thunderstorm
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.invite.MoodState
import app.json.JsonObject
import app.ui.AvatarRow
import app.ui.JsonUtils
import app.ui.LocalizedStrings
import app.ui.goodMoodIcon
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.TextRoles
import app.ui2.createTextStyle

// Выбор настроения: три плитки (хорошо / так себе / плохо), выбранная подсвечена акцентом.
@Composable
private fun ColumnScope.MoodPicker(state: MoodState, c: ColorPalette, onPick: (String) -> Unit) {
    Text(LocalizedStrings.getLocalizedString("Как вы?"), color = c.text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The lowercase "хорошо" string is translated and then its first letter is capitalised to
        // serve as the tile label.
        val good = LocalizedStrings.getLocalizedString("хорошо").replaceFirstChar { it.uppercase() }
        val moods = listOf(
            Triple("good", good, goodMoodIcon()),
            Triple("so", LocalizedStrings.getLocalizedString("Так себе"), Icons.Filled.Cloud),
            Triple("bad", LocalizedStrings.getLocalizedString("Плохо"), Icons.Filled.Thunderstorm),
        )
        for ((key, label, icon) in moods) {
            // A tile is highlighted only when state.mood equals its key exactly, so a mood outside
            // "good", "so" and "bad" leaves all three tiles plain.
            val selected = state.mood == key
            // Weight 1f on each tile splits the row into three equal widths whatever the label
            // lengths.
            Column(
                Modifier.weight(1f)
                    .heightIn(min = 84.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(if (selected) c.accent else c.surface)
                    .clickable { onPick(key) }
                    .padding(10.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The icon has no content description because the label below it carries the
                // meaning.
                Icon(icon, null, modifier = Modifier.size(26.dp), tint = if (selected) Color.White else c.text)
                Text(label, color = if (selected) Color.White else c.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
    // The partner's name fills the {0} placeholder.
    Text(LocalizedStrings.getLocalizedString("{0} увидит только это слово.", state.partner.name()), color = c.muted, fontSize = 14.sp)
}

// Оформление поля ответа: рамка, фон и подсказка, пока поле пустое.
@Composable
private fun AnswerFieldBox(text: State<String>, shape: RoundedCornerShape, c: ColorPalette, inner: @Composable () -> Unit) {
    Box(
        Modifier.fillMaxWidth(1f)
            .clip(shape)
            .background(c.surface)
            .border(BorderStroke(1.dp, c.line), shape)
            .padding(horizontal = 14.dp, vertical = 12.dp)
    ) {
        // The hint shows only while the text is empty and is drawn before inner(), so the field
        // renders on top of it in the Box.
        if (text.value.isEmpty()) {
            Text(
                LocalizedStrings.getLocalizedString("Свой ответ"),
                color = c.hint,
                style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(400), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
            )
        }
        inner()
    }
}

/**
 * Goal members card: the avatars, a member count, an optional leader line and the join or leave
 * toggle.
 */
@Composable
private fun ColumnScope.MembersCard(goal: JsonObject, c: ColorPalette, onToggle: (Boolean) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        AvatarRow(JsonUtils.array(goal, "members").map { JsonUtils.toPerson(it) }, 30.dp, 5)
        Column(Modifier.weight(1f)) {
            Text(
                LocalizedStrings.getLocalizedString("в деле: {0}", JsonUtils.array(goal, "members").size),
                color = c.text,
                style = createTextStyle(AppComponents.labelLarge),
            )
            // "led_by" is optional, and when it is absent the leader line is left out.
            val leader = JsonUtils.optObject(goal, "led_by")?.let { JsonUtils.toPerson(it) }
            if (leader != null) {
                Text(
                    LocalizedStrings.getLocalizedString("ведёт {0}", JsonUtils.displayName(leader)),
                    color = c.muted,
                    style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                )
            }
        }
        // onToggle receives the current membership, so true means the user is leaving the goal and
        // false means joining.
        val inGoal = JsonUtils.bool(goal, "i_am_in")
        Text(
            if (inGoal) LocalizedStrings.getLocalizedString("Выйти||цель") else LocalizedStrings.getLocalizedString("Я в деле"),
            modifier = Modifier.clickable { onToggle(inGoal) }.testTag("fam.goal.join"),
            color = if (inGoal) c.muted else c.accent,
            fontWeight = FontWeight.Bold,
            style = createTextStyle(AppComponents.labelLarge),
        )
    }
}
