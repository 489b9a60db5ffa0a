/*
 * Compose building blocks for the onboarding screens: chat bubbles, text and filled buttons,
 * selectable cards, tags, segment badges, a sector chart, persona avatars and a screen scaffold.
 * Every component reads its colours from LocalAppTheme and its font from LocalFontFamily during
 * composition, so they follow the current theme. Persona avatars draw a portrait from
 * personaImageCache and, when a matching asset video exists, play it in a VideoView that replaces
 * the portrait once it is prepared. Chart data goes from SphereResult lists through toChartSlices
 * into ScoreChart, which draws each slice through drawChartSlice.
 */
package app.onboarding

import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.defaultSegmentIcon
import app.ui.fifthSegmentIcon
import app.ui.firstSegmentIcon
import app.ui.fourthSegmentIcon
import app.ui.LocalizedStrings
import app.ui.parseHexColor
import app.ui.seventhSegmentIcon
import app.ui.sixthSegmentIcon
import app.ui2.Dimens
import app.ui2.GradientColors
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import java.util.Locale

// Decoded persona portraits by persona id; a failed load is cached as null.
@JvmField
val personaImageCache = LinkedHashMap<String, ImageBitmap?>()

// ── Chat bubble ──────────────────────────────────────────────────────────────

@Composable
fun ChatBubble(text: String, fromUser: Boolean = false, onClick: (() -> Unit)? = null) {
    val colors = LocalAppTheme.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (fromUser) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        val corner = 18
        // The corner next to the speaker's side is kept small.
        val shape = RoundedCornerShape(
            topStart = corner.dp,
            topEnd = corner.dp,
            bottomEnd = if (fromUser) 6.dp else corner.dp,
            bottomStart = if (fromUser) corner.dp else 6.dp,
        )
        val style = TextStyle(
            fontSize = 17.sp,
            fontWeight = FontWeight(400),
            fontFamily = LocalFontFamily.current,
            letterSpacing = 0.em,
        ).copy(lineHeight = 23.sp)
        // Modifier order matters here: fillMaxWidth(0.86f) caps a bubble at 86% of the row, and
        // wrapContentWidth lets short text shrink and sit on the speaker's side. Clipping before
        // background makes the fill follow the rounded shape. Clickable comes before padding, so
        // the padded area also takes taps, and it is only added when onClick is given, so plain
        // bubbles have no click semantics.
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth(0.86f)
                .wrapContentWidth(if (fromUser) Alignment.End else Alignment.Start)
                .clip(shape)
                .background(if (fromUser) colors.accent else colors.surface)
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            color = if (fromUser) colors.onAccent else colors.textPrimary,
            style = style,
        )
    }
}

// ── Text button ──────────────────────────────────────────────────────────────

@Composable
fun TextActionButton(title: String, selected: Boolean = false, onClick: () -> Unit) {
    val colors = LocalAppTheme.current
    // The whole 40dp-high full-width box takes taps, and the clip before clickable keeps the
    // ripple inside the 12dp corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A selected button shows its title in the secondary text colour and an unselected one in
        // the accent colour.
        Text(
            text = title,
            color = if (selected) colors.textSecondary else colors.accent,
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
    }
}

// ── Score chart ──────────────────────────────────────────────────────────────

/** One sector of [ScoreChart]: its label, colour, radius fraction and whether it is highlighted. */
data class ChartSlice(val label: String, val color: Color, val value: Float, val highlighted: Boolean)

/**
 * The canvas is 1.1785715 times as wide as it is tall, so height is the smaller side and sets the
 * largest radius. Slices are drawn in list order and list position picks the sector, so index 0
 * sits at the top. Highlighted slices use their full colour and the others use 45% alpha. The
 * content description is the slice labels joined with the default ", " separator.
 */
@Composable
fun ScoreChart(slices: ArrayList<ChartSlice>, title: String, modifier: Modifier, showLabels: Boolean = true) {
    val colors = LocalAppTheme.current
    val textMeasurer = rememberTextMeasurer()
    val fontFamily = LocalFontFamily.current
    Canvas(
        modifier = modifier
            .aspectRatio(1.1785715f)
            .semantics { contentDescription = slices.joinToString { it.label } },
    ) {
        // Half the smaller side, so a slice with value 1.0 reaches the canvas edge. For example, a
        // 330×280 canvas gives a maxRadius of 140.
        val maxRadius = size.minDimension / 2f
        slices.forEachIndexed { index, slice ->
            drawChartSlice(
                maxRadius,
                this,
                center,
                index,
                slice.value,
                if (slice.highlighted) slice.color else slice.color.copy(alpha = 0.45f),
                Fill,
            )
        }
        if (showLabels) {
            // The title is measured first so its size is known. Offsetting by half the width and
            // half the height centres it on the chart centre.
            val layout = textMeasurer.measure(
                title,
                TextStyle(color = colors.textPrimary, fontSize = 13.sp, fontFamily = fontFamily),
            )
            drawText(
                layout,
                topLeft = Offset(center.x - layout.size.width / 2f, center.y - layout.size.height / 2f),
            )
        }
    }
}

// Draws the index-th of eight 45° sectors as a 42° wedge centred in its sector,
// starting from the top, with a radius of fraction * maxRadius.
fun drawChartSlice(
    maxRadius: Float,
    scope: DrawScope,
    center: Offset,
    index: Int,
    fraction: Float,
    color: Color,
    style: DrawStyle,
) {
    // Scales the fraction to pixels and builds a square box centred on center for drawArc. With
    // maxRadius 100 and fraction 0.7, radius is 70, the box is 140×140 and its top-left is (cx−70,
    // cy−70). useCenter = true closes the arc into a pie wedge.
    val radius = fraction * maxRadius
    val diameter = radius * 2
    // drawArc measures angles clockwise from three o'clock, so −90 points up, and −21 centres the
    // 42° sweep on its sector. Index 0 spans −111° to −69° (the top) and index 2 spans −21° to 21°
    // (the right). Neighbouring wedges are 3° apart, and index 8 would land on index 0's place.
    scope.drawArc(
        color = color,
        startAngle = index * 45f - 90f - 21f,
        sweepAngle = 42f,
        useCenter = true,
        topLeft = Offset(center.x - radius, center.y - radius),
        size = Size(diameter, diameter),
        style = style,
    )
}

// ── Video playback ───────────────────────────────────────────────────────────

/** The file a [PersonaVideo] view plays and whether it has been started. */
class VideoPlaybackState {
    /**
     * The file last handed to the VideoView. update compares it with the current parameter to
     * notice a change of file.
     */
    var fileName: String? = null
    /**
     * Set once playback is started, so later recompositions with the same file do not restart the
     * video.
     */
    var started: Boolean = false
}

@Composable
fun PersonaVideo(fileName: String, onReady: () -> Unit) {
    // The state is remembered without a key, so it outlives a change of fileName. update notices
    // the change through the stored name.
    val state = remember {
        VideoPlaybackState().apply {
            this.fileName = fileName
            started = false
        }
    }
    AndroidView(
        factory = { context ->
            VideoView(context).apply {
                // Runs each time a URI finishes preparing, including after a change of file: the
                // video is set to loop and onReady is called.
                setOnPreparedListener { player ->
                    player.isLooping = true
                    onReady()
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = { view ->
            if (!state.started || state.fileName != fileName) {
                state.fileName = fileName
                state.started = true
                view.setVideoURI(Uri.parse("file:///android_asset/onboarding/anim/$fileName"))
                view.start()
            }
        },
    )
}

// ── Buttons ──────────────────────────────────────────────────────────────────

@Composable
fun PrimaryButton(
    title: String,
    icon: ImageVector? = null,
    gradient: Boolean = false,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The gradient or accent fill goes under a row that is clipped to the shared button shape.
    // When disabled, a 55%-alpha background-coloured layer is drawn over the fill and no click
    // handler is attached.
    val colors = LocalAppTheme.current
    val shape = RoundedCornerShape(Dimens.buttonCorner)
    // The clip comes before both fills, so the gradient and the dimming layer follow the rounded
    // corners.
    val base = modifier
        .fillMaxWidth()
        .height(Dimens.buttonHeight)
        .clip(shape)
    // Brush.linearGradient with no offsets runs diagonally across the whole button.
    val fill = if (gradient) {
        Modifier.background(Brush.linearGradient(GradientColors.accent))
    } else {
        Modifier.background(colors.accent)
    }
    Row(
        modifier = base
            .then(fill)
            // A disabled button is dimmed instead of clickable.
            .then(
                if (enabled) Modifier.clickable(onClick = onClick)
                else Modifier.background(colors.background.copy(alpha = 0.55f))
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // On the gradient the icon and text use a fixed colour; otherwise they use the theme's
        // onAccent.
        val contentColor = if (gradient) Color(0xFF04122A) else colors.onAccent
        // The 8dp gap is only added together with an icon, so a text-only button keeps its title
        // centred.
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = contentColor)
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = title,
            color = contentColor,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight(700),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
    }
}

@Composable
fun SecondaryButton(
    title: String,
    icon: ImageVector? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Uses the same Dimens height and corner as PrimaryButton, so the two stack evenly.
    val colors = LocalAppTheme.current
    val shape = RoundedCornerShape(Dimens.buttonCorner)
    // A 1.2dp accent outline at 35% alpha. It is drawn with the same shape as the clip, so it
    // follows the corners.
    val border = BorderStroke(1.2.dp, colors.accent.copy(alpha = 0.35f))
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(Dimens.buttonHeight)
            .clip(shape)
            .background(colors.surface)
            .border(border, shape)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.textPrimary)
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = title,
            color = colors.textPrimary,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight(700),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
    }
}

// ── Persona avatar ───────────────────────────────────────────────────────────

@Composable
@JvmName("PersonaAvatar")
fun PersonaAvatar(
    id: String,
    size: Dp,
    animation: String = "listen",
    animate: Boolean = size >= 56.dp,
) {
    // animate defaults to true only at 56dp or larger, so small avatars never probe for or play
    // video.
    val persona = OnboardingData.findPersona(id)
    // Keyed on id, so switching persona resets it to false and the portrait shows until the new
    // video reports ready.
    var videoShowing by remember(id) { mutableStateOf(false) }
    val prefix = persona?.animation
    // Prefer the requested animation, fall back to the listening one if present in assets.
    val video: String? = if (prefix != null && animate) {
        // Tries "<prefix>-<animation>.webm" and then "<prefix>-listen.webm", keeping the first
        // that opens from assets. For example, prefix "p" with "speak" tries p-speak.webm and then
        // p-listen.webm. Any exception counts as a missing file, and if neither opens, video is
        // null. The probe runs on every recomposition.
        listOf("$prefix-$animation.webm", "$prefix-listen.webm").firstOrNull { name ->
            val path = "anim/$name"
            try {
                OnboardingData.appContext.assets.open("onboarding/$path").close()
                true
            } catch (e: Exception) {
                false
            }
        }
    } else {
        null
    }
    Box(
        modifier = Modifier
            .size(size)
            .semantics {
                // Only a known persona gets a content description, namely its localized name.
                if (persona != null) contentDescription = LocalizedStrings.pickLocalizedValue(persona.name)
            },
    ) {
        // The portrait is composed while there is no video or the video is not yet prepared. Once
        // onReady flips videoShowing, only the video stays.
        if (!videoShowing || video == null) {
            val image = personaImage(id)
            if (image != null) {
                Image(bitmap = image, contentDescription = null, modifier = Modifier.fillMaxSize())
            }
        }
        if (video != null) {
            // key(id) gives a different persona a fresh PersonaVideo, with new remembered state
            // and a new VideoView, instead of reusing the old one.
            key(id) {
                PersonaVideo(video, onReady = { videoShowing = true })
            }
        }
    }
}

/** The chosen persona's avatar ([size] in dp, playing its [animation]: "listen", "speak", "think") with [name] under it (the live talk's header). */
@Composable
fun PersonaHeader(size: Float, name: String, animation: String, animate: Boolean) {
    val colors = LocalAppTheme.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The avatar always shows the persona stored as current, while the name text comes from
        // the caller.
        PersonaAvatar(OnboardingStore.current().persona, size.dp, animation, animate)
        Text(name, color = colors.ink, style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight(700), fontFamily = LocalFontFamily.current))
    }
}

// ── Selectable card ──────────────────────────────────────────────────────────

@Composable
fun SelectableCard(
    selected: Boolean,
    multiSelect: Boolean = false,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = LocalAppTheme.current
    val shape = RoundedCornerShape(Dimens.cardCorner)
    val accent = colors.accent
    // Selected cards get a thicker border tinted with the accent colour, and unselected cards get
    // the theme border colour.
    val cardBorder = BorderStroke(
        if (selected) 1.5.dp else 1.dp,
        if (selected) accent.copy(alpha = 0.5f) else colors.border,
    )
    // The whole card takes taps, and the padding after clickable is tappable too. The selected
    // semantics exposes the state to accessibility services.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(colors.card)
            .border(cardBorder, shape)
            .clickable(onClick = onClick)
            .semantics { this.selected = selected }
            .padding(horizontal = 14.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 lets the content take the remaining width, so the mark stays at the end and
        // long text wraps instead of pushing it out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            content()
        }
        Spacer(Modifier.width(12.dp))
        // Square box for multi-select, round for single choice.
        val markShape = if (multiSelect) RoundedCornerShape(6.dp) else CircleShape
        val markBorder = BorderStroke(1.5.dp, if (selected) accent else colors.textPrimary.copy(alpha = 0.25f))
        // The mark is filled with the accent colour and shows a check when selected, and is an
        // outline on a transparent fill otherwise.
        Box(
            modifier = Modifier
                .size(22.dp)
                .clip(markShape)
                .background(if (selected) accent else Color.Transparent)
                .border(markBorder, markShape),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                Icon(
                    Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = colors.onAccent,
                )
            }
        }
    }
}

// ── Labels ───────────────────────────────────────────────────────────────────

@Composable
fun Tag(text: String, color: Color? = null) {
    val colors = LocalAppTheme.current
    // With no colour given, the tag falls back to the secondary text colour.
    val tagColor = color ?: colors.textSecondary
    // The copy overrides weight 500 with SemiBold (600), so tags render at 600.
    val style = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight(500),
        fontFamily = LocalFontFamily.current,
        letterSpacing = 0.em,
    ).copy(fontWeight = FontWeight.SemiBold)
    // The pill background is the tag colour at 16% alpha behind the full-strength text.
    // CircleShape on a box wider than it is tall gives rounded ends.
    Text(
        text = text,
        modifier = Modifier
            .clip(CircleShape)
            .background(tagColor.copy(alpha = 0.16f))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = tagColor,
        style = style,
    )
}

@Composable
@JvmName("gradientIcon")
fun SegmentBadge(s: Sphere2, size: Dp = 30.dp, icon: ImageVector = segmentIcon(s.id)) {
    // The corner and icon scale with size: at the default 30dp the corner is 8.1dp and the icon is
    // 16.5dp. The gradient runs between the colours parsed from s.sc and s.sc2.
    Box(
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(size * 0.27f))
            .background(Brush.linearGradient(listOf(parseHexColor(s.sc), parseHexColor(s.sc2)))),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(size * 0.55f), tint = Color.White)
    }
}

@Composable
fun PersonaLabel(persona: String) {
    val colors = LocalAppTheme.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        PersonaAvatar(id = persona, size = 26.dp)
        Spacer(Modifier.width(6.dp))
        // The currently chosen persona shows the store's displayName. Other ids show their
        // localized catalog name, and an unknown id shows an empty label.
        val name = if (persona == OnboardingStore.current().persona) {
            OnboardingStore.current().displayName
        } else {
            val found = OnboardingData.findPersona(persona)
            if (found != null) LocalizedStrings.pickLocalizedValue(found.name) else ""
        }
        // Uppercasing with Locale.ROOT keeps the result the same on every device locale; for
        // example, Turkish rules would change the letter i.
        Text(
            text = name.uppercase(Locale.ROOT),
            color = colors.textMuted,
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(700),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.06.em,
            ),
        )
    }
}

// ── Assets ───────────────────────────────────────────────────────────────────

fun personaImage(id: String): ImageBitmap? = personaImageCache.getOrPut(id) {
    // Any failure, such as a missing asset or a read error, becomes null through getOrNull.
    // decodeStream also returns null for data it cannot decode, and use closes the stream either
    // way.
    runCatching {
        OnboardingData.appContext.assets.open("onboarding/personas/$id.png").use { stream ->
            BitmapFactory.decodeStream(stream)?.asImageBitmap()
        }
    }.getOrNull()
}

fun toChartSlices(entries: ArrayList<SphereResult>): ArrayList<ChartSlice> {
    // The output keeps the input order, and ScoreChart turns each position into a sector index.
    val slices = ArrayList<ChartSlice>(entries.size)
    for (entry in entries) {
        // The value is index / 10, so index 7 becomes 0.7 of the largest radius and a missing
        // index becomes 0. A slice is highlighted only when its kind is SphereClosed, and its
        // colour is parsed from sphere.wheel.
        slices.add(
            ChartSlice(
                LocalizedStrings.pickLocalizedValue(entry.sphere.name),
                parseHexColor(entry.sphere.wheel),
                (entry.index ?: 0) / 10f,
                entry.kind is SphereClosed,
            )
        )
    }
    return slices
}

fun segmentIcon(s: String): ImageVector {
    // Ids s1 to s7 map to their own icons, and any other id falls through to the default icon.
    when (s) {
        "s1" -> return firstSegmentIcon()
        "s2" -> return Icons.Filled.Psychology
        "s3" -> return Icons.Filled.Work
        "s4" -> return fourthSegmentIcon()
        "s5" -> return fifthSegmentIcon()
        "s6" -> return sixthSegmentIcon()
        "s7" -> return seventhSegmentIcon()
    }
    return defaultSegmentIcon()
}

// ── Scaffold ─────────────────────────────────────────────────────────────────

/** An onboarding screen: a back arrow, the scrolling content and a bar of buttons at the bottom. */
@Composable
fun OnbScaffold(
    onBack: (() -> Unit)?,
    bottomBar: @Composable ColumnScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = LocalAppTheme.current
    Column(Modifier.fillMaxSize().background(colors.background).padding(horizontal = Dimens.screenPadding)) {
        // The 56dp header is kept even without a back action, so content starts at the same height
        // on every screen.
        Box(Modifier.fillMaxWidth().height(56.dp), contentAlignment = Alignment.CenterStart) {
            if (onBack != null) {
                // A 40dp circular touch target with 8dp inner padding leaves a 24dp arrow. The
                // clip before clickable keeps the ripple round, and the test tag lets UI tests
                // find the button.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "back", tint = colors.textPrimary,
                    modifier = Modifier.size(40.dp).clip(CircleShape).clickable(onClick = onBack).padding(8.dp).testTag("onb-back"),
                )
            }
        }
        // Weight 1 gives the content all the height the header and bottom bar leave, and only this
        // part scrolls, so the bar stays pinned.
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
        // Even with the default empty bottomBar, this column still adds 32dp of vertical padding.
        Column(Modifier.fillMaxWidth().padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = bottomBar)
    }
}
