package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.home.AccountRequest
import app.home.ProgressRingDrawer
import app.home.ScreenConfig
import app.home.SparklineRenderer
import app.home.WidgetSpec
import app.home.WidgetStore
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui3.VibeManifest

/**
 * Draws a vibe's home widget from its spec (templates number, progress, lines, spark, image): a
 * title, the template body, a label and an optional action button. Sizes S, M and L get more
 * room and more lines.
 */
object WidgetRenderer {

    /** Height bounds of a widget of [size], in dp. */
    @JvmStatic
    fun heightFor(size: AccountRequest?): Pair<Long, Long> = when (size) {
        AccountRequest.S -> 120L to 150L
        AccountRequest.L -> 200L to 320L
        else -> 110L to 170L
    }

    @Composable
    @JvmStatic
    fun renderVisual(
        vibe: VibeManifest,
        spec: WidgetSpec,
        size: AccountRequest?,
        image: ImageBitmap?,
        enabled: Boolean = true,
        modifier: Modifier = Modifier,
        onAction: (Any?) -> Unit = {},
    ) {
        val palette = LocalAppTheme.current
        val (minH, maxH) = heightFor(size)
        val config = ScreenConfig(vibe, spec, size, image, enabled, onAction, minH, maxH)
        Column(
            modifier
                .fillMaxWidth()
                .heightIn(min = minH.toInt().dp, max = maxH.toInt().dp)
                .clip(RoundedCornerShape(22.dp))
                .background(palette.surface)
                .border(1.dp, palette.line, RoundedCornerShape(22.dp))
                .padding(14.dp)
                .testTag("widget-body-" + vibe.id),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            renderTitle(config)
            when (spec.template) {
                "number" -> renderValue(config, 1)
                "progress" -> renderProgress(config)
                "lines" -> renderLinesWidget(config)
                "spark" -> renderSparkLayout(config)
                "image" -> renderSizedLayout(config)
                else -> renderDefaultLayout(config)
            }
            renderSubtitle(config)
            if (spec.action != null) renderActionButton(config)
        }
    }

    @Composable
    @JvmStatic
    fun renderTitle(config: ScreenConfig) {
        val palette = LocalAppTheme.current
        Text(
            config.spec.title ?: config.vibe.name,
            color = palette.muted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
        )
    }

    /** The big value with its unit; [maxLines] lines at most. */
    @Composable
    @JvmStatic
    fun renderValue(config: ScreenConfig, maxLines: Int) {
        val palette = LocalAppTheme.current
        val spec = config.spec
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                spec.value ?: "—",
                color = palette.ink,
                maxLines = maxLines,
                modifier = Modifier.testTag("widget-value"),
                style = TextStyle(fontSize = if (config.callbacks == AccountRequest.L) 40.sp else 30.sp, fontWeight = FontWeight(700), fontFamily = LocalFontFamily.current, letterSpacing = (-0.02).em)
            )
            val unit = spec.unit
            if (unit != null) {
                Text(unit, color = palette.muted, maxLines = 1, style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current))
            }
        }
    }

    /** The value and a bar filled to the spec's progress (0..1, clamped). */
    @Composable
    @JvmStatic
    fun renderProgress(config: ScreenConfig) {
        val palette = LocalAppTheme.current
        renderValue(config, 1)
        val progress = (config.spec.progress ?: 0.0).coerceIn(0.0, 1.0).toFloat()
        Canvas(Modifier.fillMaxWidth().height(12.dp).testTag("widget-progress")) {
            ProgressRingDrawer(progress, palette.accent).invoke(this)
        }
    }

    /** Up to three rows of one or two cells: a name on the left, a value on the right. */
    @Composable
    @JvmStatic
    fun renderLinesWidget(config: ScreenConfig) {
        renderTextLines(config, if (config.callbacks == AccountRequest.L) 3 else 2)
    }

    @Composable
    @JvmStatic
    fun renderTextLines(config: ScreenConfig, count: Int) {
        val palette = LocalAppTheme.current
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            for (row in config.spec.lines.take(count)) {
                Row(Modifier.fillMaxWidth()) {
                    Text(row.getOrElse(0) { "" }, Modifier.weight(1f), color = palette.ink, maxLines = 1, overflow = TextOverflow.Ellipsis, style = TextStyle(fontSize = 14.sp, fontFamily = LocalFontFamily.current))
                    if (row.size > 1) {
                        Text(row[1], color = palette.muted, maxLines = 1, style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current))
                    }
                }
            }
        }
    }

    /** The value and a sparkline of the spec's points. */
    @Composable
    @JvmStatic
    fun renderSparkLayout(config: ScreenConfig) {
        val palette = LocalAppTheme.current
        renderValue(config, 1)
        val points = config.spec.points
        if (points.size >= 2) {
            Canvas(Modifier.fillMaxWidth().height(if (config.callbacks == AccountRequest.L) 80.dp else 40.dp).testTag("widget-spark")) {
                SparklineRenderer(points, palette.accent, config.callbacks == AccountRequest.L, palette.line).invoke(this)
            }
        }
    }

    /** The picture the vibe sent (kept in the widget cache), else the value. */
    @Composable
    @JvmStatic
    fun renderSizedLayout(config: ScreenConfig) {
        val image = config.density ?: WidgetStore.getCachedBitmap(config.vibe.id)
        if (image != null) {
            Image(image, null, Modifier.fillMaxWidth().height(config.minHeight.toInt().dp).clip(RoundedCornerShape(12.dp)).testTag("widget-image"), ContentScale.Crop)
        } else {
            renderDefaultLayout(config)
        }
    }

    @Composable
    @JvmStatic
    fun renderDefaultLayout(config: ScreenConfig) {
        renderValue(config, 2)
    }

    @Composable
    @JvmStatic
    fun renderSubtitle(config: ScreenConfig, maxLines: Int = 1) {
        val label = config.spec.label ?: return
        val palette = LocalAppTheme.current
        Text(label, color = palette.muted, maxLines = maxLines, overflow = TextOverflow.Ellipsis, style = TextStyle(fontSize = 12.sp, fontFamily = LocalFontFamily.current))
    }

    /** The spec's action: the vibe receives it (its id and run command) through the card's handler. */
    @Composable
    @JvmStatic
    fun renderActionButton(config: ScreenConfig, compact: Boolean = false) {
        val action = config.spec.action ?: return
        val palette = LocalAppTheme.current
        Box(
            Modifier
                .height(if (compact) 28.dp else 34.dp)
                .clip(CircleShape)
                .background(palette.accent)
                .clickable(enabled = config.enabled) { config.onClick?.invoke(action) }
                .padding(horizontal = 12.dp)
                .testTag("widget-action"),
            contentAlignment = Alignment.Center
        ) {
            Text(action.label, color = palette.accentInk, maxLines = 1, style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = LocalFontFamily.current))
        }
    }

    /** Small chips (sizes a vibe offers, for example) in [color]. */
    @Composable
    @JvmStatic
    @JvmName("renderChips")
    fun renderChips(items: List<String>, color: Color, modifier: Modifier = Modifier, selectedFirst: Boolean = false) {
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items.forEachIndexed { i, label ->
                val selected = selectedFirst && i == 0
                Box(
                    Modifier.clip(CircleShape).background(if (selected) color else color.copy(alpha = 0.14f)).padding(horizontal = 10.dp, vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) { Text(label, color = if (selected) Color.White else color, style = TextStyle(fontSize = 12.sp, fontFamily = LocalFontFamily.current)) }
            }
        }
    }

    /**
     * Size picker of a tile with a live preview: the icon or the widget at [scale] of the screen
     * width; picking a size calls [onSelect].
     */
    @Composable
    @JvmStatic
    fun renderSizeSelector(
        vibe: VibeManifest,
        size: AccountRequest,
        onSelect: (AccountRequest) -> Unit,
        scale: Float = 0.42f,
        interactive: Boolean = true,
        compact: Boolean = false,
    ) {
        val spec = WidgetStore.resolveSpec(vibe)
        Box(Modifier.fillMaxWidth().testTag("home-size-preview"), contentAlignment = Alignment.Center) {
            if (size == AccountRequest.Icon || spec == null) {
                AppComponents.VibeBadge(vibe.iconName, LocalAppTheme.current.accent, 56.dp)
            } else {
                Box(Modifier.fillMaxWidth(if (size == AccountRequest.S) scale else (scale * 2).coerceAtMost(1f))) {
                    renderVisual(vibe, spec, size, WidgetStore.getCachedBitmap(vibe.id), interactive && !compact, Modifier, {})
                }
            }
        }
    }
}
