package app.family.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family2.FamilyMember
import app.ui.LocalizedStrings
import app.ui.optStringOrNull
import app.ui.toObjectList
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import org.json.JSONObject

/**
 * One list of the who-sees-what JSON ([key] "visible" or "never"): each entry's title with its
 * note under it, a divider between rows.
 */
@Composable
fun ColumnScope.SharingRows(json: JSONObject, key: String, palette: ColorPalette = app.ui2.LocalAppTheme.current) {
    json.optJSONArray(key).toObjectList().forEachIndexed { index, item ->
        if (index > 0) HorizontalDivider(color = palette.line)
        Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp)) {
            Text(item.optString("title", ""), color = palette.ink, style = createTextStyle(AppComponents.body))
            optStringOrNull(item, "note")?.let { Text(it, color = palette.muted, style = createTextStyle(AppComponents.caption)) }
        }
    }
}

/**
 * The "never visible" section of the who-sees-what sheet. For yourself in a family it ends with
 * the row that opens your answer in the family map (the sheet opens while [answerOpen] is true).
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun ScreenSection(json: JSONObject, member: FamilyMember, isFamily: Boolean, palette: ColorPalette, answerOpen: MutableState<*>, kind: Int): @Composable ColumnScope.() -> Unit = {
    SharingRows(json, "never", palette)
    if (member.isMe && isFamily) {
        if (json.optJSONArray("never").toObjectList().isNotEmpty()) HorizontalDivider(color = palette.line)
        AppComponents.SettingsRow(
            null, LocalizedStrings.getLocalizedString("Мой ответ в Карте"),
            modifier = Modifier.testTag("privacy.my-answer"),
            onClick = { (answerOpen as MutableState<Boolean>).value = true },
        )
    }
}
