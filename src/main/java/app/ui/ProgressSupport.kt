package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.family.ui.AdviceRepository
import app.family.ui.Card
import app.family.ui.Reply
import app.onboarding.Contour
import app.onboarding.DayStepDef
import app.onboarding.LifeMapAnalysis
import app.onboarding.LifeMapAnswers
import app.onboarding.LifeMapSync
import app.onboarding.OnbState
import app.onboarding.OnboardingData
import app.onboarding.Payload
import app.onboarding.QuizBank
import app.onboarding.Sphere2
import app.onboarding.SphereResult
import app.onboarding.TodayStep
import app.studio.installVibe
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.GradientColors
import app.ui2.LocalAppTheme
import app.ui2.TypeStyle
import app.ui2.createTextStyle
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// The names ProgressViewsKt (the sphere progress, its step card and its sheet) reads, over the
// onboarding state, the life maps and the advice of app.family.ui.

/** The theme as the progress views read it. */
object AppTheme {
    val LocalColors get() = LocalAppTheme
    val LocalFontFamily get() = app.ui2.LocalFontFamily

    @Composable
    fun textStyle(style: TypeStyle) = createTextStyle(style)
}

val captionText: TypeStyle get() = AppComponents.caption
val bodyText: TypeStyle get() = AppComponents.body

/** The check mark (the icon ChainStatusKt builds once). */
fun getCheckIcon(): ImageVector = getCheckIcon

/** The pair of gradient colors of each sphere, by sphere id. */
val sphereColors: Map<String, Pair<Color, Color>> get() = GradientColors.byTone

/** A card: [shape] filled with the theme's surface. */
fun Modifier.cardSurface(shape: Shape): Modifier = composed { clip(shape).background(LocalAppTheme.current.surface) }

/** A card filled with [color] instead of the surface. */
fun Modifier.tintedCardSurface(shape: Shape, color: Color): Modifier = clip(shape).background(color)

// ---- the onboarding state under the progress views' names ----

val OnbState.stepDate: String? get() = stepDay
val OnbState.stepDates: List<String>? get() = takenDays

/** The life map being taken or last taken: its spheres' levels are the plan's. */
val OnbState.activePlan: LifeMapAnswers? get() = map
val LifeMapAnswers.finishedAt: Long? get() = finished

val Contour.startedAt: Long get() = start

/** The level each sphere of the contour started from. */
val Contour.starts: List<Int> get() = from

val Sphere2.titles: Map<String, String> get() = name
val TodayStep.action: DayStepDef get() = definition
fun DayStepDef.text(): Map<String, String> = title

fun OnboardingData.currentStep(state: OnbState): TodayStep? = app.onboarding.currentStep(state)

/** The level of a scored sphere (null when closed or not scored). */
fun SphereResult.level(): Int? = index

// ---- advice cards ----

val Reply.replies: List<Card> get() = cards
val Card.sphereId: String get() = sphere
val Card.packageName: String? get() = vibeId
val Card.iconRef: String? get() = icon
val Card.appName: String? get() = name
val Card.reason: String? get() = why
val Card.appDescription: String? get() = tagline
val Card.description: String? get() = prompt

/** A store card offers a vibe to install; the others offer one to build. */
fun Card.isApp(): Boolean = isStore

/**
 * The pill of an advice card: a store card installs its vibe (one install at a time, the
 * installed id joins [installed]); a build card goes to [callback], which opens the builder.
 */
class AdviceActions(
    private val card: Card,
    private val callback: (Any?) -> Unit,
    private val scope: CoroutineScope,
    private val installing: MutableState<String?>,
    private val installed: MutableState<Set<String>>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : () -> Unit {
    override fun invoke() {
        val id = card.vibeId
        if (!card.isApp() || id == null) {
            callback(card)
            return
        }
        if (installing.value != null) return
        installing.value = id
        scope.launch {
            runCatching { installVibe(id) }.onSuccess { installed.value = installed.value + id }
            installing.value = null
        }
    }
}

/** "Take the step" of the step card. */
class ScreenActions(@Suppress("UNUSED_PARAMETER") kind: Int) : () -> Unit {
    override fun invoke() = recordStepTaken()
}

/** Speaks [text] for the whole progress block. */
class TextSemantics(private val text: String, @Suppress("UNUSED_PARAMETER") kind: Int) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = text
    }
}

/** Day arithmetic and labels of the contour. */
object AppHelpers {
    /** Local midnight of the day of [millis]. */
    fun dayStart(millis: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /** The day of the 28-day contour today is, as "day N of 28". */
    fun contourLabel(contour: Contour): String {
        val day = (Math.round((dayStart(System.currentTimeMillis()) - dayStart(contour.start)) / 86400000.0).toInt() + 1).coerceIn(1, 28)
        return LocalizedStrings.getLocalizedString("день {0} из 28", day)
    }
}

// ---- the life maps as plans ----

/** The quiz bank that scores the maps. */
object PlanCatalog {
    fun current(): QuizBank? = OnboardingData.helper
}

/** The scored spheres of a map. */
object PlanSteps {
    fun forPlan(catalog: QuizBank, plan: LifeMapAnswers): List<SphereResult> = LifeMapAnalysis.buildScores(catalog, plan)
}

val Payload.plan: LifeMapAnswers get() = map!!

/** The life maps kept on the server, loaded when the steps sheet opens. */
object PlanHistory {
    val entries = mutableStateOf<List<Payload>>(emptyList())

    suspend fun load() {
        val loaded = withContext(Dispatchers.IO) { LifeMapSync.entries() } ?: return
        entries.value = loaded.filter { it.map != null }
    }
}

/** A sphere's level on a finished map. */
data class HistoryPoint(val finishedAt: Long, val planId: String, val level: Int)

/** Oldest map first. */
class HistoryOrder(@Suppress("UNUSED_PARAMETER") kind: Int) : Comparator<HistoryPoint> {
    override fun compare(a: HistoryPoint, b: HistoryPoint): Int = a.finishedAt.compareTo(b.finishedAt)
}

/** The steps sheet's loader: the map history. */
class ComposableLambdas(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = PlanHistory.load()
}

// ---- badges and the sheet ----

/** A vibe's glyph on its sphere's color. */
@Composable
fun GlyphBadge(glyph: String, sphereId: String, selected: Boolean, size: Dp) {
    val tint = sphereColors[sphereId]?.second ?: LocalAppTheme.current.accent
    AppComponents.VibeBadge(glyph, if (selected) tint else tint.copy(alpha = 0.9f), size)
}

/** A sphere's initial on its color. */
@Composable
fun SphereBadge(sphereId: String, size: Dp) {
    val tint = sphereColors[sphereId]?.second ?: LocalAppTheme.current.accent
    val name = OnboardingData.helper?.findSphere(sphereId)?.let { LocalizedStrings.pickLocalizedValue(it.name) } ?: sphereId
    Box(Modifier.size(size).clip(RoundedCornerShape(size * 0.27f)).background(tint), contentAlignment = Alignment.Center) {
        Text(name.take(1).uppercase(), color = Color.White, style = createTextStyle(TypeStyle(size.value * 0.4f, 700, 0f)))
    }
}

/**
 * The steps sheet of a sphere: its name, its contour progress (from the start level towards the
 * target, the current level drawn on the bar), its level on each finished map, and the way to the
 * life maps.
 */
@Composable
fun ColumnScope.Throughput(
    contour: Contour?,
    startIdx: Int?,
    level: Int?,
    cardModifier: Modifier,
    sphere: Sphere2,
    dismiss: () -> Unit,
    colors: ColorPalette,
    sphereColor: Color,
    history: List<HistoryPoint>,
    maps: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp).testTag("progress.sheet"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        AppComponents.SheetTitle(LocalizedStrings.pickLocalizedValue(sphere.titles), dismiss)
        if (contour != null && startIdx != null) {
            Column(cardModifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                SphereProgress(sphere, contour, startIdx, level ?: contour.from[startIdx], sphereColor.value.toLong())
            }
        } else if (level != null) {
            Text(LocalizedStrings.getLocalizedString("Уровень {0} из 10", level), color = colors.ink, style = createTextStyle(AppComponents.titleMedium))
        }
        if (history.isNotEmpty()) {
            Text(LocalizedStrings.getLocalizedString("По картам"), color = colors.muted, style = createTextStyle(AppComponents.labelMedium))
            val format = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
            for (point in history) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(format.format(point.finishedAt), Modifier.weight(1f), color = colors.ink, style = createTextStyle(AppComponents.body))
                    Text(point.level.toString(), color = sphereColor, style = createTextStyle(AppComponents.labelLarge))
                }
            }
            if (history.size > 1) {
                StepList(ArrayList<Any>(history.map { it.level }), history.size - 1, sphereColor.value.toLong(), Modifier.fillMaxWidth().height(48.dp))
            }
        }
        AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Карта жизни"), secondary = true, modifier = Modifier.fillMaxWidth()) {
            dismiss()
            maps()
        }
    }
}

// ---- the icon path helpers of getSunnyIcon ----

/** An icon builder over a 24-unit viewport. */
object ImageVectorBuilder {
    operator fun invoke(name: String, autoMirror: Boolean): ImageVector.Builder =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f, autoMirror = autoMirror)

    /** Adds the path [nodes] filled with [fill]; [fillType] 0 is non-zero, 1 even-odd. */
    fun addPath(builder: ImageVector.Builder, nodes: List<PathNode>, fillType: Int, fill: Brush) {
        builder.addPath(nodes, pathFillType = if (fillType == 1) PathFillType.EvenOdd else PathFillType.NonZero, fill = fill)
    }
}

object VectorDefaults {
    val fillType: PathFillType = PathFillType.NonZero
}

object ShapesPath {
    /** A new path from (x, y) with a relative line by (dx, dy). */
    fun beginPath(x: Float, y: Float, dx: Float, dy: Float): PathBuilder = PathBuilder().moveTo(x, y).lineToRelative(dx, dy)

    /** A new subpath at (x, y) with the top and right sides of a [w] by [h] box. */
    fun rect(path: PathBuilder, x: Float, y: Float, w: Float, h: Float) {
        path.moveTo(x, y)
        path.horizontalLineToRelative(w)
        path.verticalLineToRelative(h)
    }

    /** A line to (x, y) that closes the subpath, then a new one at (nextX, nextY). */
    fun joinPath(path: PathBuilder, x: Float, y: Float, nextX: Float, nextY: Float) {
        path.lineTo(x, y)
        path.close()
        path.moveTo(nextX, nextY)
    }
}

object FieldStringAppender {
    /** Two relative lines, then the subpath is closed. */
    fun lineSegments(path: PathBuilder, dx1: Float, dy1: Float, dx2: Float, dy2: Float) {
        path.lineToRelative(dx1, dy1)
        path.lineToRelative(dx2, dy2)
        path.close()
    }
}
