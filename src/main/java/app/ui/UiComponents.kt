/*
 * Shared Compose building blocks and small helpers for the app's screens. Every composable here
 * reads its colours from LocalAppTheme and its typeface from LocalFontFamily at composition time,
 * so the same call looks different under different themes. They range from a letter badge, pills,
 * chips, a segmented selector, placeholders and an offline banner up to a full page scaffold with
 * a back button, a scrolling body and an optional pinned bottom bar. The plain functions build
 * intents, format dates, look up categories and tone colours, and slice text-field selections. The
 * only mutable state is the top-level cache behind getCasinoIcon.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import app.home.AppStateHolders
import app.studio.Person
import app.studio.ProfileLoadException
import app.ui2.AppComponents
import app.ui2.Dimens.buttonHeight as ButtonHeight
import app.ui2.Dimens.buttonCorner as ButtonRadius
import app.ui2.Dimens.cardRadius as CardRadius
import app.ui2.GradientColors
import app.ui2.Dimens.iconButtonSize as IconButtonSize
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.Dimens.chipHeight as PillHeight
import app.ui2.Dimens.screenPadding as ScreenPadding
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object UiComponents {
    /**
     * Round badge showing the person's initial on a hue taken from the person. The size value sets
     * both the circle's diameter in dp and the text size in sp.
     */
    @Composable
    @JvmStatic
    fun colorBadge(person: Person, size: Float) {
        // Kotlin's % keeps the sign of the left operand, so a single % could leave a negative hue.
        // Adding 360 and taking % again puts it in the range from 0 up to below 360 before it
        // reaches Color.hsl: -30 gives -30, then 330, then 330, and 400 gives 40, then 400, then
        // 40.
        val hue = ((person.hue % 360) + 360) % 360
        Box(
            modifier = Modifier
                .size(size.dp)
                .clip(CircleShape)
                .background(Color.hsl(hue = hue.toFloat(), saturation = 0.55f, lightness = 0.52f)),
            contentAlignment = Alignment.Center,
        ) {
            // The text is 42% of the badge size, so a 40 badge gets 16.8sp text.
            Text(
                person.initial,
                color = Color.White,
                fontSize = (0.42f * size).sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = LocalFontFamily.current,
            )
        }
    }
    /**
     * A 34dp capsule with optional leading colour dot. The whole capsule is announced by
     * accessibility services with the label text.
     */
    @Composable
    @JvmStatic
    fun clickableLabel(text: String, color: Color?, onClick: () -> Unit) {
        val palette = LocalAppTheme.current
        Row(
            modifier = Modifier
                .height(34.dp)
                .clip(CircleShape)
                .background(palette.surface2)
                .border(1.4.dp, palette.line, CircleShape)
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp)
                .semantics { contentDescription = text },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null colour drops both the dot and its spacer, so the text starts right after the
            // 12dp side padding.
            if (color != null) {
                Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(color))
                Spacer(modifier = Modifier.width(6.dp))
            }
            Text(
                text,
                color = palette.text,
                maxLines = 1,
                style = TextStyle(fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em),
            )
        }
    }
    /**
     * Full-width warning banner. The warn colour fills the background at 16% alpha and draws the
     * border at 40% alpha.
     */
    @Composable
    @JvmStatic
    fun offlineMessage() {
        val palette = LocalAppTheme.current
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(CardRadius))
                .background(palette.warn.copy(alpha = 0.16f))
                .border(1.dp, palette.warn.copy(alpha = 0.4f), RoundedCornerShape(CardRadius))
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description because the text beside it already carries the
            // message.
            Icon(Icons.Outlined.WifiOff, contentDescription = null, modifier = Modifier.size(20.dp), tint = palette.warn)
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                LocalizedStrings.getLocalizedString("Нет сети. Свои приложения работают, Store откроется, когда сеть вернётся."),
                color = palette.text,
                style = TextStyle(fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em),
            )
        }
    }
    /**
     * Fixed-height button-styled box. The caller's modifier is applied first, so width or weight
     * set by the caller comes before the fixed height, clip and click handling.
     */
    @Composable
    @JvmStatic
    fun menuItem(text: String, modifier: Modifier, onClick: () -> Unit) {
        val palette = LocalAppTheme.current
        val shape = RoundedCornerShape(ButtonRadius)
        Box(
            modifier = modifier
                .height(ButtonHeight)
                .clip(shape)
                .background(palette.surface2)
                .border(1.dp, palette.line, shape)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text,
                color = palette.text,
                style = TextStyle(fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em),
            )
        }
    }
    /**
     * Row of equal-width segments, one per pair. The first item of each pair is the key sent to
     * onSelect, and the second is the label shown.
     */
    @Composable
    @JvmStatic
    fun segmentedSelector(
        list: List<Pair<Any?, String>>,
        selected: Any?,
        enabled: Boolean = true,
        onSelect: (Any?) -> Unit,
    ) {
        val palette = LocalAppTheme.current
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(palette.surface2)
                .padding(3.dp),
        ) {
            // Keys are matched with ==, so a null key can be the selected one, and duplicate keys
            // would all show as selected. An empty list draws only the empty track.
            list.forEach { (key, label) ->
                val isSelected = key == selected
                // The selected segment uses the same surface2 as the track, so it stands out only
                // by its border and by text in the text colour instead of muted. Clicks are off
                // for the selected segment, and for all segments when enabled is false.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(9.dp))
                        .background(if (isSelected) palette.surface2 else Color.Transparent)
                        .then(if (isSelected) Modifier.border(1.dp, palette.line, RoundedCornerShape(9.dp)) else Modifier)
                        .clickable(enabled = enabled && !isSelected) { onSelect(key) },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        label,
                        color = if (isSelected) palette.text else palette.muted,
                        maxLines = 1,
                        style = TextStyle(fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em),
                    )
                }
            }
        }
    }
    /**
     * Static placeholder shaped like a list row: a 44dp square and two bars at 50% and 85% of the
     * remaining width. Nothing here animates.
     */
    @Composable
    @JvmStatic
    fun skeletonLoader() {
        val p = LocalAppTheme.current
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(p.surface2))
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Box(modifier = Modifier.fillMaxWidth(0.5f).height(14.dp).clip(RoundedCornerShape(4.dp)).background(p.surface2))
                Box(modifier = Modifier.fillMaxWidth(0.85f).height(11.dp).clip(RoundedCornerShape(4.dp)).background(p.surface2))
            }
        }
    }
    /**
     * Capsule tag. When selected it is solid accent with onAccent text, otherwise a 16% accent
     * tint with accent text.
     */
    @Composable
    @JvmStatic
    fun tagPill(text: String, selected: Boolean = false, modifier: Modifier = Modifier, onClick: (() -> Unit)?) {
        val palette = LocalAppTheme.current
        Box(
            modifier = modifier
                .height(PillHeight)
                .clip(CircleShape)
                .background(if (selected) palette.accent else palette.accent.copy(alpha = 0.16f))
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text,
                color = if (selected) palette.onAccent else palette.accent,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = LocalFontFamily.current,
                maxLines = 1,
            )
        }
    }
    /**
     * Number over a label, centred. The number is printed with toString, with no grouping or
     * abbreviation, so 1200 shows as 1200.
     */
    @Composable
    @JvmStatic
    fun statBlock(value: Int, label: String, modifier: Modifier) {
        val p = LocalAppTheme.current
        Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                value.toString(),
                color = p.text,
                style = TextStyle(fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.01).em),
            )
            Text(
                label,
                color = p.muted,
                style = TextStyle(fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em),
            )
        }
    }
    /**
     * Title and subtitle inside an AppComponents.Card with 18dp padding. The accent-coloured
     * action text appears only when actionLabel is non-null, and onAction defaults to doing
     * nothing.
     */
    @Composable
    @JvmStatic
    fun sectionHeader(
        title: String,
        subtitle: String,
        actionLabel: String? = null,
        onAction: () -> Unit = {},
    ) {
        val palette = LocalAppTheme.current
        AppComponents.Card(contentPadding = 18.dp) {
            Text(title, color = palette.text)
            Text(subtitle, color = palette.muted)
            if (actionLabel != null) {
                Text(actionLabel, color = palette.accent, modifier = Modifier.clickable(onClick = onAction))
            }
        }
    }
    /**
     * Page scaffold filling the screen. It stacks a header row, a scrolling content column and
     * either the bottom bar or a spacer for the navigation-bar inset.
     */
    @Composable
    @JvmStatic
    fun topAppBar(
        title: String? = null,
        actions: @Composable (() -> Unit)? = null,
        bottomBar: @Composable (ColumnScope.() -> Unit)? = null,
        content: @Composable ColumnScope.() -> Unit,
    ) {
        val palette = LocalAppTheme.current
        // statusBarsPadding comes after background, so the background colour extends under the
        // status bar while the header sits below it.
        Column(modifier = Modifier.fillMaxSize().background(palette.background).statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = ScreenPadding, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back button is always shown and always calls
                // AppStateHolders.setPageState(null). A null title gives an empty, weighted text
                // slot, so actions still sit at the right edge.
                AppComponents.IconButton(Icons.AutoMirrored.Filled.ArrowBack, LocalizedStrings.getLocalizedString("Назад"), IconButtonSize) { AppStateHolders.setPageState(null) }
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    title ?: "",
                    modifier = Modifier.weight(1f),
                    color = palette.text,
                    maxLines = 1,
                    style = TextStyle(fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = (-0.01).em),
                )
                if (actions != null) {
                    actions()
                }
            }
            // weight(1f) gives the scrolling column all height left after the header and bottom
            // area, which keeps the bottom bar at the bottom. Because verticalScroll comes before
            // the paddings, the padding scrolls with the content.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = ScreenPadding)
                    .padding(top = 4.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                content()
            }
            // The bottom bar gets its own background and the navigation-bar inset. Without a
            // bottom bar, the spacer still reserves that inset so content ends above the system
            // navigation.
            if (bottomBar != null) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(palette.background)
                        .navigationBarsPadding()
                        .padding(horizontal = ScreenPadding, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    bottomBar()
                }
            } else {
                Spacer(modifier = Modifier.navigationBarsPadding())
            }
        }
    }
    /**
     * Maps a publication status and moderation state to a label and colour. It is composable only
     * because it reads the palette. The checks run in order, so a removed state wins over any
     * status: status link with state removed still gives the removed label.
     */
    @Composable
    @JvmStatic
    fun statusLabel(status: String, state: String?, reason: String?): Pair<String, Color> {
        val palette = LocalAppTheme.current
        return if (state == "removed") {
                Pair(LocalizedStrings.getLocalizedString("снят модерацией"), palette.bad)
            } else if (status == "link") {
                Pair(LocalizedStrings.getLocalizedString("по ссылке"), palette.accent)
            } else if (status == "store" && state == "approved") {
                Pair(LocalizedStrings.getLocalizedString("в Store"), palette.ok)
            } else if (status == "store" && state == "rejected") {
                Pair(
                    if (!reason.isNullOrBlank()) LocalizedStrings.getLocalizedString("отклонён: {0}", reason) else LocalizedStrings.getLocalizedString("отклонён"),
                    palette.bad,
                )
            } else if (status == "store") {
                Pair(LocalizedStrings.getLocalizedString("на проверке"), palette.warn)
            } else {
                Pair(LocalizedStrings.getLocalizedString("только я"), palette.muted)
            }
    }
    /**
     * runCatching swallows any exception from startActivity, such as ActivityNotFoundException
     * when no app handles the URL. A failed open therefore does nothing visible and returns
     * normally.
     */
    @JvmStatic
    fun openUrl(ctx: Context, url: String) {
        runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
    /**
     * Turns an ISO-8601 timestamp with an offset into a relative day label. Text that does not
     * parse gives an empty string.
     */
    @JvmStatic
    fun formatRelativeDate(iso: String): String {
        // The instant is moved into the device's zone before its date is taken. An instant late on
        // one UTC day can therefore count as the next local day.
        val date = runCatching { OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate() }.getOrNull() ?: return ""
        // Counts calendar days from that date to today. A future timestamp gives a negative count,
        // which falls to the plural branch.
        val days = ChronoUnit.DAYS.between(date, LocalDate.now()).toInt()
        return when (days) {
            0 -> LocalizedStrings.getLocalizedString("сегодня")
            1 -> LocalizedStrings.getLocalizedString("вчера")
            else -> LocalizedStrings.getPluralString(days, "{n} дн. назад")
        }
    }
    // Runs block again whenever one of the keys changes; the state holds null until the first result.
    @Composable
    @JvmStatic
    fun <T> rememberKeyed(vararg keys: Any?, block: () -> T): State<T?> =
        produceState<T?>(null, *keys) { value = block() }
    /**
     * Same as launchShareChooser with the localized share title.
     */
    @JvmStatic
    fun shareText(context: Context, text: String) {
        launchShareChooser(context, text, LocalizedStrings.getLocalizedString("Поделиться"))
    }
    /**
     * Wraps a plain-text ACTION_SEND in a chooser. Unlike openUrl nothing is caught here, so a
     * startActivity failure reaches the caller.
     */
    @JvmStatic
    fun launchShareChooser(context: Context, text: String, chooserTitle: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, chooserTitle))
    }
    /**
     * Looks up a tone's gradient, falling back to the sg tone for unknown keys. getValue throws
     * NoSuchElementException if sg itself is absent.
     */
    @JvmStatic
    fun getColorByKey(key: String): Long {
        val gradient = GradientColors.byTone[key] ?: GradientColors.byTone.getValue("sg")
        // Returns the first gradient colour's packed Compose Color.value bits reinterpreted as
        // Long, not a 32-bit ARGB int. Callers rebuild it with Color(value.toULong()).
        return gradient.first.value.toLong()
    }
    /**
     * Builds a fresh list on every call, keys s1 to s8 in fixed order. The labels are localized at
     * call time, so they follow the current language.
     */
    @JvmStatic
    fun getCategories(): List<Pair<String, String>> = listOf(
        Pair("s1", LocalizedStrings.getLocalizedString("Тело")), Pair("s2", LocalizedStrings.getLocalizedString("Психика")), Pair("s3", LocalizedStrings.getLocalizedString("Карьера")),
        Pair("s4", LocalizedStrings.getLocalizedString("Финансы")), Pair("s5", LocalizedStrings.getLocalizedString("Отношения")), Pair("s6", LocalizedStrings.getLocalizedString("Развитие")),
        Pair("s7", LocalizedStrings.getLocalizedString("Дом")), Pair("s8", LocalizedStrings.getLocalizedString("Миссия")),
    )
    /**
     * Linear search over a freshly built list. Returns null for an unknown key.
     */
    @JvmStatic
    fun getCategoryLabel(key: String): String? = getCategories().find { it.first == key }?.second
}
/**
 * Set on the first getCasinoIcon call and returned from then on.
 */
private var casinoIcon: ImageVector? = null
// Outlined casino icon, built once and cached.
fun getCasinoIcon(): ImageVector {
    // A cached instance skips the whole path build below.
    casinoIcon?.let { return it }
    return ImageVector.Builder(
        name = "Outlined.Casino",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
        autoMirror = false,
    ).apply {
        // Outer rounded square from 3 to 21 with 2-unit corner curves, then an inner square from 5
        // to 19 traced in the opposite direction. Under the default non-zero fill the opposite
        // windings cancel inside, leaving a 2-unit frame.
        path(fill = SolidColor(Color.Black)) {
            moveTo(19f, 3f)
            lineTo(5f, 3f)
            curveToRelative(-1.1f, 0f, -2f, 0.9f, -2f, 2f)
            verticalLineToRelative(14f)
            curveToRelative(0f, 1.1f, 0.9f, 2f, 2f, 2f)
            horizontalLineToRelative(14f)
            curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
            lineTo(21f, 5f)
            curveToRelative(0f, -1.1f, -0.9f, -2f, -2f, -2f)
            close()
            moveTo(19f, 19f)
            lineTo(5f, 19f)
            lineTo(5f, 5f)
            horizontalLineToRelative(14f)
            verticalLineToRelative(14f)
            close()
        }
        // Each dot moves to its centre, steps left by the 1.5 radius, then draws two half-circle
        // arcs of +3 and -3 along x to close a full circle. The five centres form a die's
        // five-spot face.
        path(fill = SolidColor(Color.Black)) {
            moveTo(7.5f, 16.5f)
            moveToRelative(-1.5f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, 3f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, -3f, 0f)
            close()
        }
        path(fill = SolidColor(Color.Black)) {
            moveTo(7.5f, 7.5f)
            moveToRelative(-1.5f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, 3f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, -3f, 0f)
            close()
        }
        path(fill = SolidColor(Color.Black)) {
            moveTo(12f, 12f)
            moveToRelative(-1.5f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, 3f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, -3f, 0f)
            close()
        }
        path(fill = SolidColor(Color.Black)) {
            moveTo(16.5f, 16.5f)
            moveToRelative(-1.5f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, 3f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, -3f, 0f)
            close()
        }
        path(fill = SolidColor(Color.Black)) {
            moveTo(16.5f, 7.5f)
            moveToRelative(-1.5f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, 3f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, true, -3f, 0f)
            close()
        }
    }.build().also { casinoIcon = it }
}
/**
 * selection.min and selection.max order the ends even when the selection was dragged backwards. A
 * collapsed cursor gives an empty string.
 */
fun getSelectedText(value: TextFieldValue): AnnotatedString = value.annotatedString.subSequence(value.selection.min, value.selection.max)
/**
 * Takes up to count characters after the selection end, clamped at the text end. With length 10,
 * selection end 8 and count 5, it returns indices 8 to 10, two characters.
 */
fun getTextAfter(value: TextFieldValue, count: Int): AnnotatedString {
    val from = value.selection.max
    return value.annotatedString.subSequence(from, (from + count).coerceAtMost(value.text.length))
}
/**
 * Takes up to count characters before the selection start, clamped at index 0. A start of 3 with
 * count 5 returns indices 0 to 3.
 */
fun getTextBefore(value: TextFieldValue, count: Int): AnnotatedString {
    val startIndex = (value.selection.min - count).coerceAtLeast(0)
    return value.annotatedString.subSequence(startIndex, value.selection.min)
}
/**
 * A ProfileLoadException always shows the same text as the offline banner, whatever its own
 * message. Other throwables show their message and fall back to the localized store-error text
 * only when the message is null, so an empty message is returned as an empty string.
 */
fun Throwable.errorMessage(): String = when (this) {
    is ProfileLoadException -> LocalizedStrings.getLocalizedString("Нет сети. Свои приложения работают, Store откроется, когда сеть вернётся.")
    else -> message ?: LocalizedStrings.getLocalizedString("Store не ответил.")
}
