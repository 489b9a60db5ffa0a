/*
 * Holds the home screen's Compose building blocks. There is the search bar with quick intent
 * chips, and a bottom sheet for editing the layout. In that sheet, sections and intents are
 * reordered through ReorderableList and every change is written to HomePrefs. There are also small
 * drawing helpers: a painter-only Image, a gradient badge, a segmented chip row and a cached
 * play-arrow vector. Last come helpers for the sphere goal sheet, which format a contour's
 * deadline, chart past scores and pick a goal from 1 to 10. The composables share no state except
 * the theme palette and font family, which they read from composition locals.
 */
@file:JvmName("HomeScreenKt")

package app.ui

import app.tour.HomeEditRoute
import androidx.compose.foundation.background
import app.onboarding.Sphere2
import app.onboarding.Contour
import app.home.SparklineRenderer
import androidx.compose.material.icons.filled.Close
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Hotel
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.home.HomeBlockItem
import app.home.HomeBlocks
import app.home.HomeIntentItem
import app.home.HomeSection
import app.home.SizeChangeHandler
import app.ui2.ColorPalette
import androidx.compose.foundation.verticalScroll
import app.home.HomeItem
import app.home.HomePrefs
import app.home.micIcon
import app.ui2.Dimens
import app.ui2.GradientColors
import app.ui2.LocalFontFamily
import app.ui2.LocalAppTheme
import app.ui2.glass

// Three short horizontal lines used as a drag grip
@Composable
@JvmName("countPicker")
fun DragHandle(color: Color) {
    // Three 1.5dp bars, 4dp apart, drawn at 70% of the given colour's alpha so the grip stays
    // muted against the row.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        repeat(3) {
            Box(
                Modifier
                    .width(20.dp)
                    .height(1.5.dp)
                    .clip(CircleShape)
                    .background(color.copy(alpha = 0.7f))
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun dismissibleSurface(
    dismiss: () -> Unit
) {
    // c is the current palette from LocalAppTheme; t is the saved block layout from HomePrefs,
    // read once per composition and passed to the editor as its blocks.
    val c = LocalAppTheme.current
    val t = HomePrefs.defaultSize.value
    // A remembered no-op, so the editor gets the same lambda instance on every recomposition.
    val decorate = remember<(Boolean) -> Unit> { {} }
    // skipPartiallyExpanded opens the sheet straight to full height, so the long, scrollable
    // editor is never half shown.
    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = c.background
    ) {
        // The same dismiss callback closes the sheet from outside and from the editor's Done
        // button.
        HomeBlocksEditor(t, c, dismiss, decorate)
        // The sheet's tip (tour.json "home.edit"), once.
        TourScreens.showScreen(HomeEditRoute.homeEditRoute, true)
    }
}

/**
 * Layout customisation sheet: the home sections and the quick intents, each reordered by its grip
 * and switched on or off; the search section picks its mode instead. Every change is saved at once.
 */
@Composable
fun HomeBlocksEditor(
    blocks: HomeBlocks,
    c: ColorPalette,
    dismiss: () -> Unit,
    decorate: (Boolean) -> Unit,
) {
    // Every edit goes straight to HomePrefs.saveBlocks; the editor keeps no local copy, so the
    // lists only change once the blocks passed in change.
    val onChange: (HomeBlocks) -> Unit = { HomePrefs.saveBlocks(it) }
    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .testTag("home-custom"),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Header for the section list below. For that list, each reorder builds a
        // SizeChangeHandler from the current blocks with 0 as its third argument and invokes it
        // with the from and to indices.
        ContentWrapper(LocalizedStrings.getLocalizedString("home.custom.title"), LocalizedStrings.getLocalizedString("home.edit"))
        // The search row is taller: it holds the mode selector under its header.
        ReorderableList(blocks.order, { if (it == HomeSection.Search) 112.dp else 64.dp }, { from, to -> SizeChangeHandler(onChange, blocks, 0).invoke(from, to) }) { section ->
            HomeBlockItem(section, blocks, c, onChange)
        }
        // Header for the everyday intents, listed under the sections in the same scroll.
        ContentWrapper(LocalizedStrings.getLocalizedString("home.everyday"), LocalizedStrings.getLocalizedString("home.intent.sub"))
        // The intent list passes 1 where the section list passes 0, and every intent row is 56dp.
        // Each intent row is also told whether the Search section is visible.
        ReorderableList(blocks.intents, { 56.dp }, { from, to -> SizeChangeHandler(onChange, blocks, 1).invoke(from, to) }) { item ->
            HomeIntentItem(item, blocks, blocks.isVisible(HomeSection.Search), c, onChange)
        }
        // The pill-shaped Done button only calls dismiss; nothing is saved here, because edits
        // were saved as they happened.
        Box(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(CircleShape)
                .background(c.accent)
                .clickable(onClick = dismiss)
                .testTag("home-custom-done"),
            contentAlignment = Alignment.Center
        ) {
            // The label is looked up through LocalizedStrings by this literal key.
            Text(LocalizedStrings.getLocalizedString("Готово"), color = c.accentInk, style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = LocalFontFamily.current))
        }
    }
}

/**
 * Lays out the search pill and the chip row. Every tap goes through open: (null, false) for the
 * text field, (null, true) for the mic, and (item, false) for an intent chip.
 */
@Composable
fun HomeContent(
    items: List<HomeItem>,
    open: (HomeItem?, Boolean) -> Unit
    ) {
    val c = LocalAppTheme.current
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Search field with the mic button
        Row(
            Modifier
                .fillMaxWidth()
                .height(52.dp)
                .glass(CircleShape),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Takes the width the mic button leaves, so the whole left part of the pill is one tap
            // target.
            Row(
                Modifier
                    .weight(1f)
                    .height(52.dp)
                    .clickable { open(null, false) }
                    .padding(start = 8.dp)
                    .testTag("home-search-block"),
                verticalAlignment = Alignment.CenterVertically
            ) {
                GradientBadge(34.dp)
                Spacer(Modifier.width(10.dp))
                Text(
                    LocalizedStrings.getLocalizedString("home.search.placeholder"),
                    color = c.muted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
            }
            // A separate 48dp circle, so a mic tap never reaches the text area's click handler.
            Box(
                Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .clickable { open(null, true) }
                    .testTag("home-search-block-mic"),
                contentAlignment = Alignment.Center
            ) {
                Icon(micIcon(), LocalizedStrings.getLocalizedString("search.mic"), Modifier.size(22.dp), tint = c.muted)
            }
            Spacer(Modifier.width(4.dp))
        }

        // Quick intent chips
        if (items.isNotEmpty()) {
            // Chips scroll sideways instead of wrapping, so any number of intents fits in one 36dp
            // row.
            Row(
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each chip's label key and test tag are built from item.key, so keys must match
                // entries in the localized strings.
                items.forEach { item ->
                    Row(
                        Modifier
                            .height(36.dp)
                            .glass(CircleShape)
                            .clickable { open(item, false) }
                            .padding(horizontal = 14.dp)
                            .testTag("home-intent-${item.key}"),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(item.getIcon(), null, Modifier.size(15.dp), tint = c.ink)
                        Spacer(Modifier.width(6.dp))
                        Text(
                            LocalizedStrings.getLocalizedString("home.intent.${item.key}"),
                            color = c.ink,
                            maxLines = 1,
                            style = TextStyle(
                                fontSize = 13.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0.em
                            ).copy(fontWeight = FontWeight.SemiBold)
                        )
                    }
                }
            }
        }
    }
}


/**
 * The Layout has no children and takes constraints.minWidth by minHeight. Under loose constraints
 * the result is zero-sized, so callers must fix the size through modifier.
 */
@Composable
fun Image(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier,
    contentScale: ContentScale
    ) {
    // Only a described image is exposed to accessibility, with the Image role; a null description
    // adds no semantics.
    val semantics = if (contentDescription != null) {
        Modifier.semantics {
            this.contentDescription = contentDescription
            this.role = Role.Image
        }
    } else {
        Modifier
    }
    // Content-less layout that only draws the painter
    Layout(
        modifier = modifier
            .then(semantics)
            .clipToBounds()
            .paint(painter, alignment = Alignment.Center, contentScale = contentScale)
    ) { _, constraints ->
        layout(constraints.minWidth, constraints.minHeight) {}
    }
}

@Composable
fun Image(
    bitmap: ImageBitmap,
    contentDescription: String?,
    modifier: Modifier,
    contentScale: ContentScale = ContentScale.Fit
    ) {
    // Keyed on the bitmap, so the painter is rebuilt only when a different bitmap arrives. srcSize
    // covers the whole bitmap, and low filter quality is used for scaling.
    val p = remember(bitmap) {
        BitmapPainter(bitmap, srcSize = IntSize(bitmap.width, bitmap.height), filterQuality = FilterQuality.Low)
    }
    Image(
        painter = p,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale
    )
}

// Round gradient badge with a white glyph in the middle
@Composable
@JvmName("gradientDivider")
fun GradientBadge(size: Dp) {
    // Colours come from the first three entries of GradientColors.accent; take returns fewer if
    // the list is shorter.
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(Brush.linearGradient(GradientColors.accent.take(3))),
        contentAlignment = Alignment.Center
    ) {
        // The glyph is half the badge: 34dp in the search bar gives a 17dp icon.
        Icon(Icons.Filled.AutoAwesome, null, Modifier.size(size * 0.5f), tint = Color.White)
    }
}

/**
 * Reorderable list; rows are dragged by their grip.
 * - `items`: source list
 * - `itemHeight`: row height per item
 * - `onReorder`: called with the original and the new index when a drag ends
 */
@Composable
fun <T> ReorderableList(
    items: List<T>,
    itemHeight: (T) -> Dp,
    onReorder: (Int, Int) -> Unit,
    content: @Composable RowScope.(T) -> Unit
    ) {

    // c supplies the surface, line and muted grip colours; density turns row heights into the
    // pixel steps used while dragging.
    val c = LocalAppTheme.current
    val density = LocalDensity.current

    // The item being dragged, or null when idle. It also decides which row is lifted and offset.
    var dragged by remember { mutableStateOf<T?>(null) }
    // The finger's vertical distance from the dragged row's current slot, in pixels. It is reset
    // after every swap by one row step.
    var offsetY by remember { mutableFloatStateOf(0f) }
    // The order shown on screen; during a drag it changes locally and the source list is left
    // alone.
    var pos by remember { mutableStateOf(items) }
    // While nothing is dragged the shown order follows the source list
    if (dragged == null) pos = items
    // The pointerInput block below is restarted only when its item changes. These wrappers let its
    // callbacks read the latest list and callback without a restart.
    val currentItems by rememberUpdatedState(items)
    val currentOnReorder by rememberUpdatedState(onReorder)

    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.cornerRadius))
            .background(c.surface)
            .border(1.dp, c.line, RoundedCornerShape(Dimens.cornerRadius))
    ) {
        // Rows are walked in the displayed order, not the source order.
        pos.forEachIndexed { index, item ->
            key(item) {
                val isDragged = dragged == item

                // A divider goes before every row except the first, inset 14dp from the start.
                if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), thickness = 0.5.dp, color = c.line)

                // The dragged row is raised above its neighbours and moved by offsetY in the
                // graphics layer only, so layout is unchanged. Its opaque surface background hides
                // the rows it passes over.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(itemHeight(item))
                        .zIndex(if (isDragged) 1f else 0f)
                        .graphicsLayer { translationY = if (isDragged) offsetY else 0f }
                        .background(c.surface),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    content(item)
                    // Only this 52dp box at the row's end starts a drag, so taps on the row's own
                    // controls still work.
                    Box(
                        Modifier
                            .size(52.dp, itemHeight(item))
                            .pointerInput(item) {
                                // Drag end compares the item's index in the source list with its
                                // index in pos. onReorder is called only when both are found and
                                // differ, so a drag that ends in place reports nothing. Cancel
                                // discards the moves, because clearing dragged makes pos follow
                                // items again.
                                detectDragGestures(
                                    onDragStart = {
                                        dragged = item
                                        offsetY = 0f
                                    },
                                    onDragEnd = {
                                        val from = currentItems.indexOf(item)
                                        val to = pos.indexOf(item)
                                        dragged = null
                                        offsetY = 0f
                                        if (from >= 0 && to >= 0 && from != to) currentOnReorder(from, to)
                                    },
                                    onDragCancel = {
                                        dragged = null
                                        offsetY = 0f
                                    },
                                    onDrag = { change, dragAmount ->
                                        change.consume()
                                        offsetY += dragAmount.y
                                        val stepPx = with(density) { itemHeight(item).toPx() }
                                        val current = pos.indexOf(item)
                                        // Swap with a neighbour once dragged past half a row
                                        if (offsetY > stepPx / 2 && current >= 0 && current < pos.lastIndex) {
                                            // Example: with a 64dp row at density 2, stepPx is
                                            // 128. After 70px downward, 70 > 64, so the item moves
                                            // one slot down and offsetY becomes -58. The row is
                                            // still drawn 70px below its old slot, right under the
                                            // finger.
                                            pos = pos.toMutableList().apply { add(current + 1, removeAt(current)) }
                                            offsetY -= stepPx
                                        } else if (offsetY < -stepPx / 2 && current > 0) {
                                            // The upward case mirrors it, and current > 0 stops
                                            // the first row from moving above the top.
                                            pos = pos.toMutableList().apply { add(current - 1, removeAt(current)) }
                                            offsetY += stepPx
                                        }
                                    }
                                )
                            }
                            .testTag("home-custom-grip"),
                        contentAlignment = Alignment.Center
                    ) {
                        DragHandle(c.muted)
                    }
                }
            }
        }
    }
}

/**
 * A two-line section header: a 17sp semibold title over a 13sp muted subtitle, 2dp apart.
 */
@Composable
fun ContentWrapper(
    title: String,
    subtitle: String,
) {
    val c = LocalAppTheme.current
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(
            title,
            color = c.ink,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em
            )
        )
        Text(
            subtitle,
            color = c.muted,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em
            )
        )
    }
}

/**
 * Segmented row of options; the selected one is highlighted.
 */
@Composable
fun <T> SelectableChipRow(
    options: List<T>,
    selected: T?,
    label: (T) -> String,
    modifier: Modifier,
    onSelect: (T) -> Unit,
) {
    // Options share the width equally, and the caller's modifier is applied before the track
    // styling.
    val c = LocalAppTheme.current

    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(11.dp))
            .background(c.track)
            .padding(3.dp)
    ) {
        for (opt in options) {
            // Options are compared with ==, so a null selected value, or one not in the list,
            // highlights none.
            val isSelected = opt == selected
            // The selected option gets the background colour as a raised tile against the track
            // and bold text; the others stay transparent and medium weight.
            Box(
                Modifier
                    .weight(1f)
                    .height(34.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected) c.background else Color.Transparent)
                    .clickable { onSelect(opt) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label(opt),
                    color = c.ink,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    ).copy(fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium)
                )
            }
        }
    }
}

// Icon for a home intent, chosen by its position in the enum
fun HomeItem.getIcon(): ImageVector = when (ordinal) {
    0 -> Icons.Filled.Restaurant
    1 -> Icons.Filled.Hotel
    2 -> Icons.Filled.WaterDrop
    3 -> Icons.Filled.Bolt
    4 -> Icons.Filled.ShoppingBag
    else -> throw NoWhenBranchMatchedException()
}

/**
 * Process-wide cache for the play arrow, filled on the first call to playArrowIconGood.
 */
private var cachedIconPlay: ImageVector? = null

// Filled play arrow icon, built once and cached
fun playArrowIconGood(): ImageVector {
    // Later calls return the same ImageVector instance, with no rebuild.
    cachedIconPlay?.let { return it }
    // The path starts at (8,5), goes down 14 to (8,19), then moves by (11,-7) to (19,12) and
    // closes. This gives a right-pointing triangle in the 24-unit viewport, filled black so a tint
    // can recolour it.
    val arrow = ImageVector.Builder(
        name = "Filled.PlayArrow",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
        autoMirror = false
    ).addPath(
        pathData = listOf(
            PathNode.MoveTo(8.0f, 5.0f),
            PathNode.RelativeVerticalTo(14.0f),
            PathNode.RelativeLineTo(11.0f, -7.0f),
            PathNode.Close
        ),
        pathFillType = PathFillType.NonZero,
        fill = SolidColor(Color.Black)
    ).build()
    cachedIconPlay = arrow
    return arrow
}

// --- Helpers of the sphere goal sheet (app.home.GoalSheetContent) ---

fun closeIcon(): ImageVector = Icons.Filled.Close

/** The end of a contour: 28 days after its start. */
fun formatDate(contour: Contour): String = HomeScreenKt2.formatEndDate(contour)

/** Days left until the end of the contour, e.g. "12 дней" ("today" when none are left). */
fun formatDeadlineRemaining(contour: Contour): String {
    // The end is start plus 2,419,200,000 ms (28 × 86,400,000). Integer division truncates toward
    // zero: 12.7 days left gives 12, and 0.4 days gives 0.
    val left = ((contour.start + 2419200000L - System.currentTimeMillis()) / 86_400_000L).toInt()
    // Zero or negative, which includes any time after the end, shows the "today" string; otherwise
    // the count picks one of three plural forms through getPluralString.
    return if (left <= 0) LocalizedStrings.getLocalizedString("сегодня")
    else LocalizedStrings.getPluralString(left, "{n} день|{n} дня|{n} дней")
}

/** The scores of the past maps as a line against the goal [target] (0..10). */
@Composable
fun drawScoreChart(scores: List<Int>, target: Int, nowMillis: Long, modifier: Modifier) {
    val c = LocalAppTheme.current
    // The goal is appended as the last point, so the line ends at the target after all past
    // scores.
    val points = scores.map { it.toDouble() } + target.toDouble()
    Canvas(modifier.testTag("goal-chart")) {
        // The renderer gets the points, the accent colour for the line and the line colour, and
        // draws into this Canvas's scope.
        SparklineRenderer(points, c.accent, true, c.line).invoke(this)
    }
}

/** Goal choice 1..10 for a sphere; [onPick] gets the chosen goal. */
@Composable
fun goalPicker(sphere: Sphere2, onPick: (Int) -> Unit) {
    val c = LocalAppTheme.current
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(LocalizedStrings.getLocalizedString("home.goal.pick"), color = c.muted)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Ten equal-width cells. Each passes its own number to onPick, and its test tag
            // combines the sphere id with that number.
            for (goal in 1..10) {
                Box(
                    Modifier
                        .weight(1f)
                        .height(34.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(c.track)
                        .clickable { onPick(goal) }
                        .testTag("goal-pick-${sphere.id}-$goal"),
                    contentAlignment = Alignment.Center
                ) { Text(goal.toString(), color = c.ink) }
            }
        }
    }
}
