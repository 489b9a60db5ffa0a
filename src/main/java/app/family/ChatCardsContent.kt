/*
 * Renders the person rows of a family card in one of two layouts, chosen by kind. Each JsonRecord
 * in messages becomes one row: an avatar, a bold name line, a smaller status line and an optional
 * check icon, with a divider between rows. The first layout reads the "me" and "agreed" flags. The
 * second reads "status", "answered", "of" and "child_version". Both layouts read
 * LocalFontFamily.current, so renderCards must run inside a composition.
 */
package app.family

import app.json.JsonRecord
import app.ui.DividerUtils
import app.ui.IconUtils
import app.ui.JsonUtils
import app.ui.LocalizedStrings
import app.ui.PeopleScreens
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Holds only constructor values and no mutable state, so the same kind, palette and records always
 * produce the same rows.
 */
class ChatCardsContent(
    val kind: Int,
    val palette: ColorPalette,
    val messages: List<JsonRecord>
) {

    // Card content: one row per person; kind 0 shows agreement, any other kind shows answering progress.
    @Composable
    fun renderCards(card: ColumnScope) {
        // Only 0 selects the agreement layout; every other value, including negatives, falls to
        // the progress layout.
        when (kind) {
            0 -> messages.forEachIndexed { index, message ->
                if (index > 0) {
                    DividerUtils.RowDivider()
                }
                Row(
                    modifier = Modifier.padding(14.dp, 9.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The agreement layout uses a 34dp avatar, slightly smaller than the 36dp used
                    // in the progress layout.
                    PeopleScreens.Avatar(JsonUtils.avatarOf(message), 34.dp)
                    // weight(1f) lets the text column take the remaining row width, which pushes
                    // the optional check icon to the trailing edge.
                    Column(modifier = Modifier.weight(1.0f)) {
                        // A record flagged "me" shows the localized self label instead of its
                        // name; otherwise a missing "name" becomes an empty string.
                        val name = if (JsonUtils.optBool(message, "me")) LocalizedStrings.getLocalizedString("Вы")
                        else message.optString("name", "")
                        Text(
                            text = name,
                            color = palette.ink,
                            style = TextStyle(
                                fontSize = 17.sp,
                                fontWeight = FontWeight(600),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0.em
                            )
                        )
                        // "agreed" is checked before "me", so the user's own record shows the
                        // agreed text once they agree. Until then, their record shows the
                        // awaiting-your-answer text, and anyone else's shows the still-thinking
                        // text.
                        val status = if (JsonUtils.optBool(message, "agreed")) LocalizedStrings.getLocalizedString("согласен(на)")
                        else if (JsonUtils.optBool(message, "me")) LocalizedStrings.getLocalizedString("ждём ваш ответ · включится после")
                        else LocalizedStrings.getLocalizedString("ещё думает")
                        val style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        )
                        // The accent color is used only for agreed rows, matching the check icon
                        // shown below under the same condition.
                        val color = if (JsonUtils.optBool(message, "agreed")) palette.accent else palette.inkSoft
                        Text(
                            text = status,
                            color = color,
                            style = style
                        )
                    }
                    if (JsonUtils.optBool(message, "agreed")) {
                        Icon(imageVector = IconUtils.checkIcon(), contentDescription = null, tint = palette.accent)
                    }
                }
            }
            else -> messages.forEachIndexed { index, message ->
                if (index > 0) {
                    DividerUtils.RowDivider()
                }
                Row(
                    modifier = Modifier.padding(14.dp, 9.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PeopleScreens.Avatar(JsonUtils.avatarOf(message), 36.dp)
                    Column(modifier = Modifier.weight(1.0f)) {
                        // In the progress layout, the user's own row keeps the real name and
                        // inserts it into a template that marks it as theirs.
                        val name = if (JsonUtils.optBool(message, "me"))
                            LocalizedStrings.getLocalizedString("{0} (вы)", message.optString("name", ""))
                        else message.optString("name", "")
                        Text(
                            text = name,
                            color = palette.ink,
                            style = TextStyle(
                                fontSize = 17.sp,
                                fontWeight = FontWeight(600),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0.em
                            )
                        )
                        // Records flagged "child_version" get a localized prefix joined with " · "
                        // in front of whichever status text follows.
                        val prefix = if (JsonUtils.optBool(message, "child_version"))
                            LocalizedStrings.getLocalizedString("детская версия") + " · " else ""
                        // A missing or unrecognized "status" gives the not-yet text. For
                        // "answering", a missing "answered" defaults to 0 and a missing "of"
                        // defaults to 8, so answered 3 with no "of" fills the template with 3 and
                        // 8.
                        val statusText = when (JsonUtils.optStringOrNull(message, "status")) {
                            "done" -> LocalizedStrings.getLocalizedString("ответил(а)")
                            "answering" -> LocalizedStrings.getLocalizedString(
                                "отвечает · {0} из {1}",
                                JsonUtils.optIntOrNull(message, "answered") ?: 0,
                                JsonUtils.optIntOrNull(message, "of") ?: 8
                            )
                            else -> LocalizedStrings.getLocalizedString("ещё нет")
                        }
                        val status = prefix + statusText
                        val style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        )
                        // Only "done" gets the accent color; "answering" rows stay in inkSoft even
                        // when progress is complete.
                        val color = if (JsonUtils.optStringOrNull(message, "status") == "done") palette.accent
                        else palette.inkSoft
                        Text(
                            text = status,
                            color = color,
                            style = style
                        )
                    }
                    // The check icon appears only for "done", under the same test as the color
                    // above.
                    if (JsonUtils.optStringOrNull(message, "status") == "done") {
                        Icon(imageVector = IconUtils.checkIcon(), contentDescription = null, tint = palette.accent)
                    }
                }
            }
        }
    }
}
