/*
 * Builds a scrollable goal sheet for one sphere from the constructor's properties. It shows a
 * header with the sphere name and a close button, then a goal summary with a fraction bar, but
 * only when the contour, the selected index and the map count are all present. A score section
 * follows, with a chart, a next-map hint or rows per map, then the goal picker and two navigation
 * entries. Picking a goal goes through saveGoal, which rewrites one target in the contour held by
 * OnboardingStore before the sheet closes.
 */
package app.home

import app.onboarding.AppLanguage
import app.ui2.Dimens
import app.ui.LocalizedStrings
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.Contour
import app.onboarding.Sphere2
import app.ui.closeIcon
import app.ui.drawFractionBar
import app.ui.drawScoreChart
import app.ui.formatDate
import app.ui.formatDeadlineRemaining
import app.ui.goalPicker
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.onboarding.OnboardingStore
import java.text.SimpleDateFormat
import java.util.Locale

// Content of the goal bottom sheet.
class GoalSheetContent(
    val data: Contour?,
    val selectedIndex: Int?,
    val mapCount: Int?,
    val modifier: Modifier,
    val state: Sphere2,
    val onClose: () -> Unit,
    val colors: ColorPalette,
    val nowMillis: Long,
    val mapDates: List<ScorePoint>,
    val onMapClick: () -> Unit
) {

    /**
     * As an operator, an instance is called like a function from a ColumnScope and composes the
     * whole sheet in one Column.
     */
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        // The scroll modifier comes before the paddings, so the 20dp side and 24dp bottom insets
        // scroll with the content rather than staying fixed.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Header: sphere name + close
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight of 1f gives the name all the width the close button leaves, which
                // keeps the button at the row's end.
                Text(
                    text = LocalizedStrings.pickLocalizedValue(state.name),
                    modifier = Modifier.weight(1f),
                    color = colors.accent,
                    style = TextStyle(
                        fontSize = 19.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = (-0.01f).em,
                    ),
                )
                // The button only forwards to onClose, so dismissing the sheet is left to whoever
                // supplied that callback.
                AppComponents.IconButton(
                    icon = closeIcon(),
                    onClick = onClose,
                    contentDescription = LocalizedStrings.getLocalizedString("Закрыть"),
                    size = Dimens.iconButtonSize,
                )
            }
            // ─── Active goal section with FractionBar ─────────────────
            val c = data
            // c and idx stay in scope for the rest of the sheet, so the score chart and the goal
            // picker reuse them.
            val idx = selectedIndex
            // idx indexes both c.to and c.from below, so it must be a valid position in both lists
            // or indexing throws.
            if (c != null && idx != null && mapCount != null) {
                // map is the current map count, shown large and passed to the fraction bar as its
                // current value.
                val map = mapCount
                Column(
                    modifier = modifier,
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Goal summary
                    Row(
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        // For a map count of 7, a large "7" sits bottom-aligned beside the goal
                        // sentence.
                        Text(
                            text = map.toString(),
                            color = colors.accent,
                            fontSize = 40.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // The goal key receives named arguments: "to" is the target at idx, and
                        // "date" is formatDate(c), the same date the next-map hint uses.
                        Text(
                            text = LocalizedStrings.getLocalizedString("home.goal", "to" to c.to[idx].toString(), "date" to formatDate(c)),
                            modifier = Modifier.padding(bottom = 8.dp),
                            color = colors.accent,
                            style = createTextStyle(AppComponents.bodyStyle).copy(fontWeight = FontWeight.SemiBold),
                        )
                    }
                    // Visual FractionBar
                    drawFractionBar(c.from[idx], c.to[idx], map, colors.accent)
                    // Start/deadline label
                    Text(
                        text = LocalizedStrings.getLocalizedString("Старт {0} · {1}", c.from[idx], formatDeadlineRemaining(c)),
                        color = colors.textMuted,
                        style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0f.em,
                        ),
                    )
                }
            }
            // ─── Map scores in bottom sheet ───────────────────────────
            Text(LocalizedStrings.getLocalizedString("Баллы по картам"), color = colors.ink, style = createTextStyle(AppComponents.labelLarge))
            // This column reuses the caller's modifier, the same one the goal section uses.
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // With fewer than two maps and a known contour, only the next-map hint is shown
                val points = if (mapDates.size < 2 && c != null) emptyList<ScorePoint>() else mapDates.asReversed()
                // The chart needs at least two points. If c is null and only one point exists,
                // there is no chart and no hint, but that point still gets a row.
                if (mapDates.size >= 2) {
                    // Score chart against the selected target (10 if none)
                    val scores = mapDates.map { it.score }
                    // If idx or c is missing, the target falls back to 10. With idx 1 and c.to =
                    // [8, 12], the target is 12.
                    val target = idx?.let { c?.to?.get(it) } ?: 10
                    // The chart is drawn at full width and a fixed 70dp height, with nowMillis
                    // passed along as the reference time.
                    drawScoreChart(scores, target, nowMillis, Modifier.fillMaxWidth().height(70.dp))
                } else if (c != null) {
                    // The hint appears only with fewer than two maps and a known contour, which is
                    // the same case where the per-map rows are dropped.
                    Text(
                        text = LocalizedStrings.getLocalizedString("Следующая карта — около {0}", formatDate(c)),
                        color = colors.accent,
                        style = createTextStyle(AppComponents.bodyStyle),
                    )
                }
                // One row per map: date and score
                for (i in points) {
                    // Rows follow mapDates in reverse order, because asReversed gives a reversed
                    // view of the list.
                    val date = i.date
                    Row {
                        // Each row builds its own formatter with the resolved app language, so the
                        // date shows the day, the full month name in that language and a
                        // four-digit year.
                        Text(
                            text = SimpleDateFormat("d MMMM yyyy", Locale(AppLanguage.resolveLanguage())).format(date),
                            modifier = Modifier.weight(1f),
                            color = colors.accent,
                            style = createTextStyle(AppComponents.bodyStyle),
                        )
                        // The score sits at the row's end, because the date before it takes the
                        // remaining width.
                        Text(
                            text = i.score.toString(),
                            color = colors.accent,
                            style = TextStyle(
                                fontSize = 17.sp,
                                fontWeight = FontWeight(600),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0f.em,
                            ),
                        )
                    }
                }
            }
            // The picker needs the contour and an index but not the map count, so it can appear
            // even when the goal summary is hidden.
            if (c != null && idx != null) {
                // The chosen goal is saved before the sheet closes.
                goalPicker(state) { goal ->
                    saveGoal(state, goal)
                    onClose()
                }
            }
            // The sphere-map link and the past-maps button are grouped together with a tighter 6dp
            // spacing.
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // This link closes the sheet first and then opens the sphere's map. Its test tag
                // lets UI tests find it.
                AppComponents.TextLink(
                    text = LocalizedStrings.getLocalizedString("home.empty.map", "sphere" to LocalizedStrings.pickLocalizedValue(state.nameMap)),
                    modifier = Modifier.fillMaxWidth().testTag("progress-map-sphere"),
                    onClick = {
                        onClose()
                        openSphereMap(state)
                    },
                )
                // Past maps button
                Box(
                    modifier = Modifier.fillMaxWidth().height(44.dp).clip(RoundedCornerShape(12.dp)).clickable { onMapClick() }.testTag("progress-maps"),
                    contentAlignment = Alignment.Center,
                ) {
                    // Unlike the link above, tapping this box calls only onMapClick and does not
                    // close the sheet itself.
                    Text(
                        text = LocalizedStrings.getLocalizedString("Прошлые карты"),
                        color = colors.accent,
                        style = createTextStyle(AppComponents.bodyStyle).copy(fontWeight = FontWeight.SemiBold),
                    )
                }
            }
        }
    }
}

/**
 * Saves [goal] as the target of [sphere] in the current contour; a sphere outside the contour
 * changes nothing.
 */
fun saveGoal(sphere: Sphere2, goal: Int) {
    // The goal is written into a copy of whatever state the store currently holds.
    val state = OnboardingStore.current()
    // Without a contour, nothing is saved.
    val contour = state.contour ?: return
    // indexOf gives the first position of the sphere's id, or -1 when the id is absent.
    val index = contour.spheres.indexOf(sphere.id)
    // This also rejects spheres listed past the end of the targets. With 5 spheres and 3 targets,
    // index 4 is skipped.
    if (index < 0 || index >= contour.to.size) return
    // The targets are copied before the change, so the existing contour is left untouched. For
    // example, to = [8, 10, 12] with index 1 and goal 15 becomes [8, 15, 12].
    val to = contour.to.toMutableList().also { it[index] = goal }
    // Only contour.to changes; every other field of the state and the contour is carried over by
    // copy.
    OnboardingStore.save(state.copy(contour = contour.copy(to = to)))
}
