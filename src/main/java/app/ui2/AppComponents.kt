package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The app's shared widgets and its type scale. Colors come from [LocalAppTheme], text styles from
 * [createTextStyle].
 */
object AppComponents {
    @JvmField val caption = TypeStyle(12f, 400, 0f)
    @JvmField val captionType = TypeStyle(12f, 500, 0f)
    @JvmField val footnote = TypeStyle(11f, 400, 0f)
    @JvmField val labelSmall = TypeStyle(11f, 600, 0.04f)
    @JvmField val labelMedium = TypeStyle(13f, 500, 0f)
    @JvmField val labelLarge = TypeStyle(15f, 600, 0f)
    @JvmField val bodySmall = TypeStyle(13f, 400, 0f)
    @JvmField val body = TypeStyle(15f, 400, 0f)
    @JvmField val bodyStyle = TypeStyle(15f, 400, 0f)
    @JvmField val leadType = TypeStyle(17f, 400, -0.01f)
    @JvmField val button = TypeStyle(15f, 600, 0f)
    @JvmField val title = TypeStyle(20f, 700, -0.02f)
    @JvmField val titleMedium = TypeStyle(17f, 600, -0.01f)
    @JvmField val headingSmall = TypeStyle(22f, 700, -0.02f)
    @JvmField val headlineMedium = TypeStyle(28f, 800, -0.02f)

    /** A small upper-case label over a section. */
    @JvmStatic
    @Composable
    fun UppercaseLabel(text: String, modifier: Modifier = Modifier) {
        Text(
            text.uppercase(), modifier.padding(start = 4.dp, top = 12.dp, bottom = 6.dp),
            color = LocalAppTheme.current.muted, style = createTextStyle(labelSmall),
        )
    }

    /** A rounded surface card holding a column of content. */
    @JvmStatic
    @JvmName("Card")
    @Composable
    fun Card(modifier: Modifier = Modifier, contentPadding: Dp = 16.dp, content: @Composable ColumnScope.() -> Unit) {
        val palette = LocalAppTheme.current
        Column(
            modifier.fillMaxWidth().clip(RoundedCornerShape(Radii.card)).background(palette.surface)
                .border(1.dp, palette.line, RoundedCornerShape(Radii.card)).padding(contentPadding),
            content = content,
        )
    }

    /** The full-width accent button; [secondary] draws it on the surface color instead. */
    @JvmStatic
    @Composable
    fun PrimaryButton(text: String, secondary: Boolean = false, modifier: Modifier = Modifier, onClick: () -> Unit) {
        val palette = LocalAppTheme.current
        Box(
            modifier.fillMaxWidth().heightIn(min = Dimens.buttonHeight).clip(RoundedCornerShape(Dimens.buttonCorner))
                .background(if (secondary) palette.surface2 else palette.accent).clickable(onClick = onClick)
                .padding(horizontal = Dimens.buttonPadding),
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = if (secondary) palette.ink else palette.accentInk, style = createTextStyle(button))
        }
    }

    /** A rounded pill with its own colors. */
    @JvmStatic
    @Composable
    fun PillButton(text: String, contentColor: Color, containerColor: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
        Box(
            modifier.heightIn(min = Dimens.chipHeight).clip(CircleShape).background(containerColor)
                .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = contentColor, style = createTextStyle(labelMedium))
        }
    }

    /** A round icon button; [contentDescription] is its label for accessibility. */
    @JvmStatic
    @JvmName("IconButton")
    @Composable
    fun IconButton(icon: ImageVector, contentDescription: String?, size: Dp = Dimens.iconButtonSize, onClick: () -> Unit) {
        val palette = LocalAppTheme.current
        Box(
            Modifier.size(size).clip(CircleShape).background(palette.surface2).clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription, Modifier.size(size / 2), tint = palette.ink)
        }
    }

    /** A round avatar with the initials of [name]; [seed] picks its gradient tone. */
    @JvmStatic
    @JvmName("AvatarOrb")
    @Composable
    fun AvatarOrb(name: String, seed: String?, selected: Boolean = false, size: Dp = Dimens.avatar) {
        val tones = GradientColors.byTone
        val tone = tones[seed] ?: tones.values.toList()[Math.floorMod((seed ?: name).hashCode(), tones.size)]
        val initials = name.split(' ').filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1).uppercase() }
        Box(
            Modifier.size(size).clip(CircleShape).background(tone.second)
                .then(if (selected) Modifier.border(2.dp, LocalAppTheme.current.accent, CircleShape) else Modifier),
            contentAlignment = Alignment.Center,
        ) {
            Text(initials, color = Color.White, style = createTextStyle(TypeStyle(size.value * 0.4f, 600, 0f)))
        }
    }

    /** A vibe's glyph on a rounded square of its tint. */
    @JvmStatic
    @Composable
    fun VibeBadge(glyph: String, tint: Color, size: Dp = 44.dp) {
        Box(
            Modifier.size(size).clip(RoundedCornerShape(size * 0.27f)).background(tint),
            contentAlignment = Alignment.Center,
        ) {
            app.ui.GlyphAssets.Glyph(glyph, size * 0.56f)
        }
    }

    /** A row of settings: icon, title, subtitle, an optional value or switch; clickable when [onClick] is set. */
    @JvmStatic
    @Composable
    fun SettingsRow(
        icon: ImageVector?,
        title: String,
        subtitle: String? = null,
        value: String? = null,
        checked: Boolean? = null,
        modifier: Modifier = Modifier,
        onCheckedChange: ((Boolean) -> Unit)? = null,
        onClick: (() -> Unit)? = null,
    ) {
        val palette = LocalAppTheme.current
        Row(
            modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (icon != null) Icon(icon, null, Modifier.size(22.dp), tint = palette.ink)
            Column(Modifier.weight(1f)) {
                Text(title, color = palette.ink, style = createTextStyle(bodyStyle))
                if (subtitle != null) Text(subtitle, color = palette.muted, style = createTextStyle(caption))
            }
            if (value != null) Text(value, color = palette.muted, style = createTextStyle(labelMedium))
            if (checked != null) Switch(checked, onCheckedChange)
        }
    }

    /**
     * A card with an icon, a title, a description and an optional value or trailing content;
     * clickable when [onClick] is set. [tint] colors the icon (accent by default).
     */
    @JvmStatic
    @Composable
    fun InfoCard(
        icon: ImageVector?,
        title: String,
        description: String? = null,
        value: String? = null,
        tint: Color? = null,
        testTag: String? = null,
        onClick: (() -> Unit)? = null,
        trailing: (@Composable () -> Unit)? = null,
    ) {
        val palette = LocalAppTheme.current
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(Radii.card)).background(palette.surface)
                .then(if (testTag != null) Modifier.testTag(testTag) else Modifier)
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (icon != null) Icon(icon, null, Modifier.size(24.dp), tint = tint ?: palette.accent)
            Column(Modifier.weight(1f)) {
                Text(title, color = palette.ink, style = createTextStyle(labelLarge))
                if (description != null) Text(description, color = palette.muted, style = createTextStyle(bodySmall))
            }
            if (value != null) Text(value, color = palette.ink, style = createTextStyle(labelMedium))
            if (trailing != null) trailing()
        }
    }

    /** A card under an optional upper-case title. */
    @JvmStatic
    @Composable
    fun SectionCard(title: String? = null, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
        Column(modifier.fillMaxWidth()) {
            if (title != null) UppercaseLabel(title)
            Card(contentPadding = 0.dp, content = content)
        }
    }

    /** Segmented tabs: one label a tab, [selected] is the index. */
    @JvmStatic
    @Composable
    fun Tabs(tabs: List<String>, selected: Int, modifier: Modifier = Modifier, testTag: String = "tabs", onSelect: (Int) -> Unit) {
        val palette = LocalAppTheme.current
        Row(
            modifier.fillMaxWidth().clip(RoundedCornerShape(Radii.field)).background(palette.surface2).padding(3.dp),
        ) {
            tabs.forEachIndexed { index, label ->
                Box(
                    Modifier.weight(1f).clip(RoundedCornerShape(Radii.field))
                        .background(if (index == selected) palette.surface else Color.Transparent)
                        .clickable { onSelect(index) }.padding(vertical = 8.dp).testTag("$testTag.$index"),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(label, color = if (index == selected) palette.ink else palette.muted, style = createTextStyle(labelMedium))
                }
            }
        }
    }

    /** A one-line text field; [placeholder] shows while it is empty. */
    @JvmStatic
    @Composable
    fun TextInputField(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier = Modifier,
        placeholder: String? = null,
        testTag: String = "input",
        trailing: (@Composable () -> Unit)? = null,
    ) {
        OutlinedTextField(
            value, onValueChange, modifier.fillMaxWidth().testTag(testTag),
            placeholder = if (placeholder != null) { { Text(placeholder) } } else null,
            trailingIcon = trailing, singleLine = true, shape = RoundedCornerShape(Dimens.fieldCorner),
            textStyle = createTextStyle(bodyStyle),
        )
    }

    /** A bottom sheet over the screen; [onDismiss] runs when it is swiped or tapped away. */
    @OptIn(ExperimentalMaterial3Api::class)
    @JvmStatic
    @Composable
    fun ModalSheet(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
        ModalBottomSheet(onDismissRequest = onDismiss, containerColor = LocalAppTheme.current.background, content = content)
    }

    /** A centred spinner. */
    @JvmStatic
    @Composable
    fun LoadingIndicator(modifier: Modifier = Modifier) {
        Box(modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(28.dp), color = LocalAppTheme.current.accent, strokeWidth = 2.5.dp)
        }
    }

    /** An icon, a title and a subtitle for a list with nothing in it. */
    @JvmStatic
    @Composable
    fun EmptyState(icon: ImageVector?, title: String, subtitle: String? = null, modifier: Modifier = Modifier) {
        val palette = LocalAppTheme.current
        Column(
            modifier.fillMaxWidth().padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (icon != null) Icon(icon, null, Modifier.size(40.dp), tint = palette.muted)
            Text(title, color = palette.ink, style = createTextStyle(titleMedium))
            if (subtitle != null) Text(subtitle, color = palette.muted, style = createTextStyle(bodySmall))
        }
    }

    /**
     * material3 Text for Java callers, whose JVM name is mangled: Java passes the colour as its
     * packed long (16L = Color.Unspecified) and null for the default modifier and style.
     */
    @JvmStatic
    @JvmName("PlainText")
    @Composable
    fun PlainText(text: String, modifier: Modifier?, color: Color, style: androidx.compose.ui.text.TextStyle?) {
        Text(text, modifier ?: Modifier, color = color, style = style ?: androidx.compose.material3.LocalTextStyle.current)
    }

    /** An accent text that acts as a link. */
    @JvmStatic
    @Composable
    fun TextLink(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
        Text(
            text, modifier.clickable(onClick = onClick).padding(vertical = 8.dp),
            color = LocalAppTheme.current.accent, style = createTextStyle(labelMedium),
            maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
    }

    /** The title row of a sheet with an optional close button. */
    @JvmStatic
    @Composable
    fun SheetTitle(title: String, onClose: (() -> Unit)? = null, actions: @Composable RowScope.() -> Unit = {}) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, Modifier.weight(1f), color = LocalAppTheme.current.ink, style = createTextStyle(titleMedium))
            actions()
            if (onClose != null) IconButton(Icons.Default.Close, "close", Dimens.iconButtonSize, onClose)
        }
    }
}
