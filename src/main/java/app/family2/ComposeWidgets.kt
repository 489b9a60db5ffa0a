package app.family2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.Radii
import app.ui2.createTextStyle

/** Widgets of the family and team screens; the shared cards and buttons are in [AppComponents]. */
object ComposeWidgets {

    /** The top bar of a screen: back button, title, subtitle and actions. */
    @JvmStatic
    @Composable
    fun HeaderBar(
        title: String,
        subtitle: String? = null,
        onBack: (() -> Unit)? = null,
        actions: (@Composable RowScope.() -> Unit)? = null,
    ) {
        val palette = LocalAppTheme.current
        Row(
            Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (onBack != null) {
                Box(
                    Modifier.size(Dimens.iconButtonSize).clip(CircleShape).clickable(onClick = onBack).testTag("header.back"),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "back", Modifier.size(Dimens.topBarIconSize), tint = palette.ink)
                }
            }
            Column(Modifier.weight(1f).padding(start = if (onBack == null) 12.dp else 0.dp)) {
                Text(title, color = palette.ink, style = createTextStyle(AppComponents.titleMedium))
                if (subtitle != null) Text(subtitle, color = palette.muted, style = createTextStyle(AppComponents.caption))
            }
            if (actions != null) actions()
        }
    }

    /** A selectable chip. */
    @JvmStatic
    @Composable
    fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
        val palette = LocalAppTheme.current
        Box(
            Modifier.heightIn(min = Dimens.chipHeight).clip(CircleShape)
                .background(if (selected) palette.accent else palette.surface2)
                .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(label, color = if (selected) palette.accentInk else palette.ink, style = createTextStyle(AppComponents.labelMedium))
        }
    }

    /** One chip of a [ChipRow]: the [value] it selects and its [label]. */
    class ChipOption(val value: Int, val label: String)

    /** A scrolling row of [Chip]s; the one whose value is [selected] is filled, [onSelect] gets the tapped value. */
    @JvmStatic
    @Composable
    fun ChipRow(options: List<ChipOption>, selected: Int, modifier: Modifier = Modifier, testTag: String = "chips", onSelect: (Int) -> Unit) {
        Row(modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            options.forEach { option ->
                Box(Modifier.testTag("$testTag.${option.value}")) { Chip(option.label, option.value == selected) { onSelect(option.value) } }
            }
        }
    }

    /** An outlined button with a test tag; [selected] fills it. */
    @JvmStatic
    @Composable
    fun ActionButton(label: String, testTag: String? = null, onClick: () -> Unit, selected: Boolean = false) {
        val palette = LocalAppTheme.current
        Box(
            Modifier.heightIn(min = Dimens.controlHeight).clip(RoundedCornerShape(Dimens.buttonCorner))
                .background(if (selected) palette.accent else Color.Transparent)
                .border(1.dp, palette.line, RoundedCornerShape(Dimens.buttonCorner))
                .then(if (testTag != null) Modifier.testTag(testTag) else Modifier)
                .clickable(onClick = onClick).padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(label, color = if (selected) palette.accentInk else palette.ink, style = createTextStyle(AppComponents.button))
        }
    }

    /** A person's row: their orb and name over [label]; a tap runs [onClick] while [enabled] (app.call.ErrandContentLambda 1). */
    @JvmStatic
    @Composable
    fun personItem(label: String, enabled: Boolean = true, person: FamilyPerson, onClick: () -> Unit) {
        val palette = LocalAppTheme.current
        Row(
            Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp).testTag("person-" + person.sub),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppComponents.AvatarOrb(person.name, person.sub)
            Column {
                Text(person.name, color = palette.ink, style = createTextStyle(AppComponents.body))
                Text(label, color = palette.muted, style = createTextStyle(AppComponents.caption))
            }
        }
    }

    /** A text field; [multiline] lets it grow. */
    @JvmStatic
    @Composable
    fun TextInput(value: String, placeholder: String?, testTag: String?, multiline: Boolean = false, onValueChange: (String) -> Unit) {
        OutlinedTextField(
            value, onValueChange,
            Modifier.fillMaxWidth().then(if (testTag != null) Modifier.testTag(testTag) else Modifier),
            placeholder = if (placeholder != null) { { Text(placeholder) } } else null,
            singleLine = !multiline, minLines = if (multiline) 3 else 1,
            shape = RoundedCornerShape(Radii.field), textStyle = createTextStyle(AppComponents.bodyStyle),
        )
    }

    /** A tinted note box with one text. */
    @JvmStatic
    @Composable
    fun HintCard(text: String, tint: Color? = null) {
        val palette = LocalAppTheme.current
        Text(
            text,
            Modifier.fillMaxWidth().clip(RoundedCornerShape(Radii.field)).background((tint ?: palette.accent).copy(alpha = 0.1f))
                .padding(12.dp),
            color = palette.ink, style = createTextStyle(AppComponents.bodySmall),
        )
    }

    /** A small muted line under a section. */
    @JvmStatic
    @Composable
    fun FootNote(text: String) {
        Text(
            text, Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
            color = LocalAppTheme.current.muted, style = createTextStyle(AppComponents.footnote),
        )
    }

    /** A divider between rows of a card. */
    @JvmStatic
    @Composable
    fun rowDivider() {
        HorizontalDivider(Modifier.padding(start = 52.dp), 1.dp, LocalAppTheme.current.line)
    }
}
