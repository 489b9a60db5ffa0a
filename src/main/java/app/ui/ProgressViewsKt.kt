/*
 * Renders Compose views for one sphere's progress: a clamped fraction bar, a canvas step list, a
 * card showing either today's step or a loaded advice reply, a progress column that counts this
 * week's steps for the sphere, and a bottom sheet that assembles the sphere's level history. The
 * card, progress column and sheet read shared onboarding state through OnboardingStore.current().
 * Drawing and click handling are handed to remembered objects, so those objects are rebuilt only
 * when their keys change. Plain helper functions compute spacing, offsets and window clamping. The
 * sun icon is built on its first request and then kept in the top-level sphereIcon field.
 */
package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family.StepsDrawer
import app.home.ProgressRingDrawer
import app.home.ResultLoader
import app.onboarding.Contour
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.onboarding.Sphere2
import app.onboarding.StepFollowupScheduler
import app.family.ui.Reply as SphereResult
import app.ui2.AppComponents.PrimaryButton
import app.ui2.AppComponents.UppercaseLabel as SectionTitle
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun drawFractionBar(start: Int, end: Int, current: Int, color: Color) {
    // The fraction is how far current has moved from start toward end, clamped to 0..1. For
    // example, start 10, end 20 and current 15 give 5/10 = 0.5. When end is not above start, the
    // divisor becomes 1, so any current above start fills the bar and any current at or below
    // start empties it.
    val fraction = (((current - start).toFloat()) / maxOf(1, end - start)).coerceIn(0.0f, 1.0f)
    val modifier = Modifier.fillMaxWidth().height(16.dp)
    // Keyed on the computed fraction rather than the raw ints, so inputs that give the same
    // fraction and color reuse the same drawer.
    val drawer = remember(fraction, color) { ProgressRingDrawer(fraction, color) }
    Canvas(modifier, drawer)
}

/** The bar with a packed Compose color (as the Java callers hand it). */
@Composable
fun drawFractionBar(start: Int, end: Int, current: Int, color: Long) = drawFractionBar(start, end, current, Color(color.toULong()))

/** A step card's callback: gets the advice card to build. */
typealias Callback = (Any?) -> Unit

/** A sheet's action. */
typealias Action = () -> Unit

@Composable
fun StepList(
    list: ArrayList<Any>,
    index: Int,
    color: Long,
    modifier: Modifier
) {
    // The drawer is recreated whenever the list instance, color or index changes. Otherwise the
    // canvas keeps drawing with the old one.
    val callback = remember(list, color, index) { StepsDrawer(color, index, list) }
    Canvas(modifier, callback)
}

/**
 * With two or more items, the result is index * spacing / (size - 1), which spreads the indices
 * evenly across spacing. For example, size 5, spacing 100 and index 2 give 200 / 4 = 50. With zero
 * or one item, the result is spacing / 2 whatever the index. The index is not range-checked.
 */
fun spacingBetween(list: ArrayList<Any>, spacing: Float, index: Int): Float {
    val divisor: Float
    var result = spacing
    if (list.size < 2) {
        divisor = 2f
    } else {
        result = index.toFloat() * spacing
        divisor = (list.size - 1).toFloat()
    }
    return result / divisor
}

fun sunOffset(offset: Float, drawScope: DrawScope, index: Int): Float {
    return with(drawScope) {
        // The result moves linearly from offset - 3dp at index 0 down to 3dp at index 10, and
        // indices outside that range are clamped. For example, with offset 100px at density 1 and
        // index 5, the result is 100 - 3 - 94 * 0.5 = 50px.
        offset - 3.dp.toPx() - (offset - 6.dp.toPx()) * index.coerceIn(0, 10) / 10.0f
    }
}

@Composable
fun StepCard(sphere: Sphere2, callback: Callback) {
    val id = sphere.id
    val colors = AppTheme.LocalColors.current
    val state = OnboardingStore.current()
    // A current step is used only if it belongs to this sphere. Otherwise the card falls back to
    // advice.
    val step = OnboardingData.currentStep(state)?.takeIf { it.sphere.id == id }

    val scope = rememberCoroutineScope()
    // Holds the loaded result, which the ResultLoader below receives and fills.
    val selected = remember { mutableStateOf<SphereResult?>(null) }
    val loading = remember { mutableStateOf(false) }
    // The package whose install is running, or null. While it is set, every action pill is
    // disabled.
    val installingPackage = remember { mutableStateOf<String?>(null) }
    // Packages shown as already installed. This set is handed to AdviceActions together with
    // installingPackage.
    val installedPackages = remember { mutableStateOf<Set<String>>(emptySet()) }

    // Loads the advice for this sphere whenever a step appears or disappears
    val loader = remember(step, sphere) { ResultLoader(step, sphere, loading, selected, null) }
    LaunchedEffect(step == null, loader)

    val loaded = selected.value
    val reply = if (loaded != null) {
        // Prefers the reply for this sphere and falls back to the first reply of any sphere. An
        // empty reply list yields null.
        loaded.replies.firstOrNull { it.sphereId == id } ?: loaded.replies.firstOrNull()
    } else null

    // The whole card, including its title, is hidden when there is no step, no reply and nothing
    // loading. As a result, the spinner branch at the end is reached only while loading.
    if (step == null && reply == null && !loading.value) return

    // The same padded card surface is used by the step column and by the advice row.
    val padded = Modifier.fillMaxWidth().cardSurface(RoundedCornerShape(20.dp)).padding(14.dp)
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SectionTitle(LocalizedStrings.getLocalizedString("Что двигает сферу"))
        // A step for this sphere takes priority over any advice reply, even one that has already
        // loaded.
        if (step != null) {
            Column(modifier = padded, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    LocalizedStrings.getLocalizedString("step.title"),
                    color = colors.textSecondary,
                    style = AppTheme.textStyle(captionText).copy(fontWeight = FontWeight.SemiBold)
                )
                Text(
                    LocalizedStrings.pickLocalizedValue(step.action.text()),
                    color = colors.textPrimary,
                    style = AppTheme.textStyle(bodyText)
                )
                // The step counts as taken only on the day it was marked
                if (state.stepTaken &&
                    state.stepDate == SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis())
                ) {
                    // The date is compared as a yyyy-MM-dd string in the device time zone, and
                    // Locale.US keeps the digits ASCII so the comparison with the stored stepDate
                    // holds.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(getCheckIcon(), null, Modifier.size(18.dp), tint = colors.success)
                        Spacer(Modifier.width(6.dp))
                        Text(
                            LocalizedStrings.getLocalizedString("step.taken", "time" to StepFollowupScheduler.formatTime(StepFollowupScheduler.loadLog()[state.stepDate]?.time
                                ?.let { Calendar.getInstance().apply { timeInMillis = it }.let { c -> c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) } } ?: StepFollowupScheduler.nowMinutes())),
                            color = colors.success,
                            style = TextStyle(
                                fontSize = 15.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = AppTheme.LocalFontFamily.current,
                                letterSpacing = 0.em
                            )
                        )
                    }
                } else {
                    // Remembered without keys, so one instance lives for as long as this
                    // composition does.
                    val onTake = remember { ScreenActions(23) }
                    PrimaryButton(
                        text = LocalizedStrings.getLocalizedString("step.take"),
                        modifier = Modifier.fillMaxWidth().testTag("progress-step-take"),
                        onClick = onTake
                    )
                }
            }
        } else if (reply != null) {
            val sphereId = reply.sphereId
            val packageName = reply.packageName
            Row(modifier = padded, verticalAlignment = Alignment.CenterVertically) {
                if (reply.isApp()) {
                    // An icon reference such as "glyph:leaf" becomes "leaf". A missing reference,
                    // or one without the prefix, falls back to "app".
                    val glyph = reply.iconRef?.takeIf { it.startsWith("glyph:") }?.removePrefix("glyph:") ?: "app"
                    GlyphBadge(glyph, sphereId, false, 40.dp)
                } else {
                    SphereBadge(sphereId, 40.dp)
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    // App replies show the app name and other replies show their title. A null
                    // value renders as an empty string.
                    val title = if (reply.isApp()) reply.appName else reply.title
                    Text(
                        title ?: "",
                        color = colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = AppTheme.textStyle(bodyText)
                    )
                    // A non-empty reason wins. Otherwise the app or plain description is used, and
                    // if that is also empty, no subtitle line is drawn.
                    val subtitle = reply.reason?.takeIf { it.isNotEmpty() }
                        ?: (if (reply.isApp()) reply.appDescription else reply.description)
                        ?: ""
                    if (subtitle.isNotEmpty()) {
                        Text(
                            subtitle,
                            color = colors.textSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = AppTheme.textStyle(captionText)
                        )
                    }
                }
                Spacer(Modifier.width(8.dp))
                // Once an app's package is in installedPackages, a check icon replaces the action
                // pill. Non-app replies always get the pill.
                if (reply.isApp() && packageName != null && installedPackages.value.contains(packageName)) {
                    Icon(
                        getCheckIcon(),
                        LocalizedStrings.getLocalizedString("На главной"),
                        Modifier.size(22.dp),
                        tint = colors.success
                    )
                } else {
                    val pill = Modifier.height(32.dp).clip(CircleShape).background(colors.accent)
                    val enabled = installingPackage.value == null
                    // The handler is rebuilt when the callback, reply or scope changes. It
                    // receives both state holders so it can report progress back to this card.
                    val onAction = remember(callback, reply, scope) {
                        AdviceActions(reply, callback, scope, installingPackage, installedPackages, 9)
                    }
                    Box(
                        modifier = pill.clickable(enabled = enabled, onClick = onAction)
                            .padding(horizontal = 12.dp)
                            .testTag(if (reply.isApp()) "progress-advice-install" else "progress-advice-build"),
                        contentAlignment = Alignment.Center
                    ) {
                        if (installingPackage.value == packageName && reply.isApp()) {
                            CircularProgressIndicator(Modifier.size(14.dp), color = colors.onAccent, strokeWidth = 2.dp)
                        } else {
                            Text(
                                if (reply.isApp()) LocalizedStrings.getLocalizedString("Поставить") else LocalizedStrings.getLocalizedString("Собрать"),
                                color = colors.onAccent,
                                style = AppTheme.textStyle(captionText).copy(fontWeight = FontWeight.Bold)
                            )
                        }
                    }
                }
            }
        } else {
            // Shown only while loading is true and neither a step nor a reply is available,
            // because the early return covers the case where nothing is loading.
            Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(22.dp), color = colors.accent, strokeWidth = 2.dp)
            }
        }
    }
}

@Composable
fun SphereProgress(sphere: Sphere2, contour: Contour, index: Int, total: Int, color: Long) {
    // The target and the start value are read from parallel lists at the same index, so both lists
    // must cover index.
    val target = (contour.to[index] as Number).toInt()
    val state = OnboardingStore.current()
    val id = sphere.id

    val ids = contour.spheres
    // If the sphere is not part of the contour, the weekly count is 0 and the label shows only the
    // contour text.
    val foundIndex = ids.indexOf(id)
    // Steps taken during the last seven days on the days that belong to this sphere
    val count = if (foundIndex >= 0) {
        val startDay = AppHelpers.dayStart(contour.startedAt)
        val today = AppHelpers.dayStart(System.currentTimeMillis())
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        (state.stepDates ?: emptyList()).count { date ->
            val parsed = runCatching { format.parse(date)?.time }.getOrNull() ?: return@count false
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = parsed
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val day = calendar.timeInMillis
            val dayMillis = 86400000.0
            // Dividing by a day's length and rounding, rather than truncating, keeps 23-hour and
            // 25-hour days around clock changes on the right day number.
            val sinceStart = Math.round((day - startDay) / dayMillis).toInt()
            val daysAgo = Math.round((today - day) / dayMillis).toInt()
            // Days rotate through the contour's spheres starting at the contour start. For
            // example, with 3 spheres and this sphere at position 1, day offsets 1, 4, 7 and so on
            // belong to it. Only days from today back through the previous six count, and days
            // before the start or in the future are excluded.
            sinceStart >= 0 && daysAgo >= 0 && daysAgo < 7 && sinceStart % ids.size == foundIndex
        }
    } else {
        0
    }
    // The plural form for count is chosen from the three pipe-separated variants, and it is
    // appended to the label only when at least one step was found.
    val label = if (count > 0) {
        AppHelpers.contourLabel(contour) + " · " + LocalizedStrings.getPluralString(
            count,
            "{n} шаг за неделю|{n} шага за неделю|{n} шагов за неделю"
        )
    } else {
        AppHelpers.contourLabel(contour)
    }
    // This combined text is used as the accessibility description. The visible label below shows
    // only the contour part.
    val text = LocalizedStrings.getLocalizedString(
        "Прогресс сферы {0}: {1} из {2}, {3}",
        LocalizedStrings.pickLocalizedValue(sphere.titles as Map<*, *>),
        total,
        target,
        label
    )
    val modifier = Modifier.fillMaxWidth()
    // Rebuilt only when the description text changes. It is applied without merging the semantics
    // of child elements.
    val description = remember(text) { TextSemantics(text, 10) }
    Column(
        modifier = modifier.semantics(mergeDescendants = false, properties = description),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The bar runs from this sphere's start value to its target, with total as the current
        // value. For example, start 10, target 20 and total 15 draw a half-filled bar.
        drawFractionBar((contour.starts[index] as Number).toInt(), target, total, color)
        Text(
            label,
            color = Color(color.toULong()).copy(alpha = 0.85f),
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                fontFamily = AppTheme.LocalFontFamily.current,
                letterSpacing = 0.em
            )
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StepsSheet(sphere: Sphere2, dismiss: Action, maps: Action) {
    val id = sphere.id
    val colors = AppTheme.LocalColors.current
    // Created once and run a single time when the sheet opens, because the effect's key is Unit.
    val onOpen = remember { ComposableLambdas(2, null) }
    LaunchedEffect(Unit, onOpen)

    val state = OnboardingStore.current()
    val contour = state.contour
    // This is null when there is no contour or the sphere is not in it.
    val startIdx = contour?.let {
        val rawIdx = it.spheres.indexOf(id)
        if (rawIdx >= 0) rawIdx else null
    }

    val catalog = PlanCatalog.current()
    // A level is shown only when a catalog is available and the active plan has finished.
    val sphereLevel = if (catalog != null) {
        state.activePlan?.takeIf { it.finishedAt != null }?.let { plan ->
            PlanSteps.forPlan(catalog, plan).firstOrNull { it.sphere.id == id }?.level()
        }
    } else null

    val historyCatalog = PlanCatalog.current()
    val history = if (historyCatalog == null) {
        emptyList()
    } else {
        // The active plan is appended only if the history does not already hold a plan with the
        // same id, so it is never counted twice.
        val plans = PlanHistory.entries.value.map { it.plan }.toMutableList()
        val active = OnboardingStore.current().activePlan
        if (active != null && plans.none { it.id == active.id }) {
            plans.add(active)
        }
        // Plans that have not finished, or that have no step for this sphere, are dropped. The
        // remaining plans become points sorted by HistoryOrder.
        plans.mapNotNull { plan ->
            val finishedAt = plan.finishedAt ?: return@mapNotNull null
            val level = PlanSteps.forPlan(historyCatalog, plan)
                .firstOrNull { it.sphere.id == id }
                ?.level() ?: return@mapNotNull null
            HistoryPoint(finishedAt, plan.id, level)
        }.sortedWith(HistoryOrder(6))
    }

    // The sphere's own color, if one is mapped, tints the card at 10% alpha. Otherwise the theme
    // accent is used.
    val sphereColor = sphereColors[id]?.second ?: colors.accent
    val cardModifier = Modifier.fillMaxWidth()
        .tintedCardSurface(RoundedCornerShape(20.dp), sphereColor.copy(alpha = 0.1f))
        .padding(14.dp)
    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.background
    ) {
        Throughput(contour, startIdx, sphereLevel, cardModifier, sphere, dismiss, colors, sphereColor, history, maps)
    }
}

/**
 * Without clamping: an offset of at least windowSize gives windowSize - offset; otherwise idx -
 * offset when offset <= idx, 0 when offset > idx and windowSize - offset <= idx, and idx in all
 * other cases. For example, idx 5, offset 2 and window 10 give 3, while idx 1 gives 1. With
 * clamping, see the branches below.
 */
fun clampOffset(idx: Int, offset: Int, windowSize: Int, clamping: Boolean): Int {
    if (offset >= windowSize) {
        // With clamping, an offset at or beyond the window always gives 0.
        return if (clamping) 0 else windowSize - offset
    }
    // With clamping, idx is returned unchanged while idx is below windowSize - offset. For
    // example, idx 2, offset 3 and window 10 give 2.
    if (if (!clamping) offset <= idx else windowSize - offset > idx) {
        if (!clamping) {
            return idx - offset
        }
    } else {
        // With clamping and idx at or past windowSize - offset, the result is windowSize - offset
        // when offset > idx, and otherwise idx - offset. For example, idx 9, offset 3 and window
        // 10 give 6.
        if (if (clamping) offset > idx else windowSize - offset <= idx) {
            return if (!clamping) 0 else windowSize - offset
        }
        if (clamping) {
            return idx - offset
        }
    }
    return idx
}

fun getSunnyIcon(): ImageVector {
    // Later calls return the stored vector, so the path is built only once per process unless
    // sphereIcon is reset.
    val cached = sphereIcon
    if (cached != null) return cached

    val builder = ImageVectorBuilder("Outlined.WbSunny", false)
    val defaults = VectorDefaults.fillType
    val solid = SolidColor(Color.Black)
    // The path is assembled from helper calls mixed with direct relative commands, and each close
    // ends one subpath before the next moveTo starts another.
    val path = ShapesPath.beginPath(
        6.76f, 4.84f, -1.8f, -1.79f
    )
    FieldStringAppender.lineSegments(path, -1.41f, 1.41f, 1.79f, 1.79f)
    ShapesPath.rect(path, 1.0f, 10.5f, 3.0f, 2.0f)
    ShapesPath.joinPath(path, 1.0f, 12.5f, 11.0f, 0.55f)
    path.horizontalLineToRelative(2.0f)
    path.lineTo(13.0f, 3.5f)
    path.horizontalLineToRelative(-2.0f)
    path.close()
    path.moveTo(19.04f, 3.045f)
    path.lineToRelative(1.408f, 1.407f)
    FieldStringAppender.lineSegments(path, -1.79f, 1.79f, -1.407f, -1.408f)
    path.moveTo(17.24f, 18.16f)
    path.lineToRelative(1.79f, 1.8f)
    FieldStringAppender.lineSegments(path, 1.41f, -1.41f, -1.8f, -1.79f)
    ShapesPath.rect(path, 20.0f, 10.5f, 3.0f, 2.0f)
    path.horizontalLineToRelative(-3.0f)
    path.close()
    path.moveTo(12.0f, 5.5f)
    path.curveToRelative(-3.31f, 0.0f, -6.0f, 2.69f, -6.0f, 6.0f)
    path.reflectiveCurveToRelative(2.69f, 6.0f, 6.0f, 6.0f)
    path.reflectiveCurveToRelative(6.0f, -2.69f, 6.0f, -6.0f)
    path.reflectiveCurveToRelative(-2.69f, -6.0f, -6.0f, -6.0f)
    path.close()
    path.moveTo(12.0f, 15.5f)
    path.curveToRelative(-2.21f, 0.0f, -4.0f, -1.79f, -4.0f, -4.0f)
    path.reflectiveCurveToRelative(1.79f, -4.0f, 4.0f, -4.0f)
    path.reflectiveCurveToRelative(4.0f, 1.79f, 4.0f, 4.0f)
    path.reflectiveCurveToRelative(-1.79f, 4.0f, -4.0f, 4.0f)
    path.close()
    path.moveTo(11.0f, 19.5f)
    path.horizontalLineToRelative(2.0f)
    path.verticalLineToRelative(2.95f)
    path.horizontalLineToRelative(-2.0f)
    path.close()
    path.moveTo(3.55f, 18.54f)
    path.lineToRelative(1.41f, 1.41f)
    FieldStringAppender.lineSegments(path, 1.79f, -1.8f, -1.41f, -1.41f)

    // All path nodes go into a single path filled with solid black. The result is stored in
    // sphereIcon before it is returned, which is why the non-null assertion holds.
    ImageVectorBuilder.addPath(builder, path.nodes, 0, solid)
    sphereIcon = builder.build()
    return sphereIcon!!
}

@JvmField
var iconCache: ImageVector? = null

/**
 * Cache for getSunnyIcon. It stays null until that function runs for the first time.
 */
@JvmField
var sphereIcon: ImageVector? = null
