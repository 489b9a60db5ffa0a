package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family.FamilyRepository
import app.family.SphereInfo
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme
import app.ui2.TypeStyle
import app.ui2.createTextStyle
import org.json.JSONObject

// Small parts the family pages (FamilyScreens) share.

/** The sphere's own color. */
val SphereInfo.color: Color get() = secondaryColor

fun backIcon(): ImageVector = Icons.AutoMirrored.Filled.ArrowBack

/** An error line; nothing while [message] is null. */
@Composable
fun ErrorText(message: String?) {
    if (message != null) {
        Text(message, Modifier.testTag("fam.error"), color = LocalAppTheme.current.bad, style = createTextStyle(AppComponents.bodySmall))
    }
}

/** "Cancel" of a dialog that [open] shows. */
@Composable
fun CancelButton(open: MutableState<Boolean>) {
    TextButton(onClick = { open.value = false }) {
        Text(LocalizedStrings.getLocalizedString("Отмена"), color = LocalAppTheme.current.muted)
    }
}

/** "Close" of a dialog that shows while [selected] holds an item. */
@Composable
fun CloseButton(selected: MutableState<JSONObject?>) {
    TextButton(onClick = { selected.value = null }) {
        Text(LocalizedStrings.getLocalizedString("Закрыть"), color = LocalAppTheme.current.accent)
    }
}

/** A sphere's initial on its color, [size] dp square. */
@Composable
fun SphereIcon(key: String?, size: Int) {
    val info = FamilyRepository.sphereInfo(key)
    Box(
        Modifier.size(size.dp).clip(RoundedCornerShape((size * 0.3f).dp)).background(info?.color ?: LocalAppTheme.current.accent),
        contentAlignment = Alignment.Center,
    ) {
        Text((info?.name ?: key ?: "").take(1).uppercase(), color = Color.White, style = createTextStyle(TypeStyle(size * 0.45f, 700, 0f)))
    }
}

/** The text of a survey option with its hint under it. */
@Composable
fun OptionLabel(option: JSONObject, t: ColorPalette) {
    Column {
        Text(option.optString("text", ""), color = t.textPrimary, style = createTextStyle(AppComponents.labelLarge))
        JsonUtils.getString(option, "hint")?.let { Text(it, color = t.textSecondary, style = createTextStyle(AppComponents.caption)) }
    }
}

/** One chip an option, worded by [labels] when it has one; the picked one is filled with the accent. */
@Composable
fun OptionChipItems(options: List<String>, selected: String, labels: Map<String, String> = emptyMap(), pick: (String) -> Unit) {
    val t = LocalAppTheme.current
    for (option in options) {
        val on = option == selected
        Text(
            labels[option] ?: option,
            Modifier.clip(RoundedCornerShape(16.dp)).background(if (on) t.accent else t.surface2)
                .clickable { pick(option) }.padding(horizontal = 14.dp, vertical = 8.dp).testTag("fam.chip.$option"),
            color = if (on) t.accentInk else t.textPrimary,
            style = createTextStyle(AppComponents.labelMedium),
        )
    }
}

/**
 * The points of a scale from 1 to 10 over a track: each point ("value") a dot in [color], the
 * family's mean ("mean" of [scale]) a larger ring.
 */
@Composable
fun BoxWithConstraintsScope.PointScaleTrack(t: ColorPalette, scale: JSONObject, points: List<JSONObject>, color: Color) {
    val mean = JsonUtils.getDouble(scale, "mean")
    Canvas(Modifier.fillMaxSize()) {
        val inset = 8.dp.toPx()
        val cy = size.height / 2
        fun x(value: Double) = inset + (size.width - 2 * inset) * ((value.coerceIn(1.0, 10.0) - 1.0) / 9.0).toFloat()
        drawLine(t.line, Offset(inset, cy), Offset(size.width - inset, cy), strokeWidth = 2.dp.toPx())
        for (point in points) {
            val value = JsonUtils.getDouble(point, "value") ?: continue
            drawCircle(color.copy(alpha = 0.7f), radius = 6.dp.toPx(), center = Offset(x(value), cy))
        }
        if (mean != null) drawCircle(color, radius = 10.dp.toPx(), center = Offset(x(mean), cy), style = androidx.compose.ui.graphics.drawscope.Stroke(3.dp.toPx()))
    }
}

/**
 * The next step of the family survey: a question needs an answer; the last one sends all the
 * answers and finishes ([done]); the others move to the next page.
 */
fun submitSurveyAnswer(
    answers: SnapshotStateMap<String, Int>,
    sphereKey: String,
    last: Boolean,
    key: String,
    sending: MutableState<Boolean>,
    done: () -> Unit,
    error: MutableState<String?>,
    page: MutableIntState,
) {
    if (answers[sphereKey] == null) {
        error.value = LocalizedStrings.getLocalizedString("Выберите ответ")
        return
    }
    error.value = null
    if (!last) {
        page.intValue = page.intValue + 1
        return
    }
    if (sending.value) return
    sending.value = true
    FamilyRepository.sendSurvey(key, answers.toMap()) { failure ->
        sending.value = false
        if (failure != null) error.value = failure else done()
    }
}
