/*
 * Studio and store screens drawn from the shared theme: a studio edit sheet, a label and value
 * row, a rating bar chart, and the studio page with its share sheet. StudioScreen keeps the
 * period, a reload counter and a locally edited copy as remembered state, and passes them to
 * StudioContent. It then picks which copy of the studio to show. rangeAfterDelete is a pure helper
 * that recomputes a text selection after a span of characters is removed.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family.ui.StudioEditSheetContent
import app.home.AccessLevel
import app.home.ShareTarget
import app.home.loadStudio
import app.invite.StudioContent
import app.studio.StoreCache
import app.studio.Listing as Studio
import app.studio.StudioEditRequest
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import kotlin.math.max
import kotlinx.coroutines.launch

object ShopScreens {
    /** Bottom sheet for editing a studio; the editable fields start from the request's values. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    @JvmStatic
    fun StudioEditSheet(request: StudioEditRequest, onClose: (Boolean) -> Unit) {
        val info = request.info
        val theme = LocalAppTheme.current
        val scope = rememberCoroutineScope()
        // These states are remembered without keys, so they keep the first request's values even
        // if the sheet recomposes with another request. Dismissing the sheet reports false to
        // onClose.
        val name = remember { mutableStateOf(info.name) }
        val description = remember { mutableStateOf(info.description) }
        val note = remember { mutableStateOf(request.note) }
        val saving = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        val fieldColors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = theme.text,
            unfocusedTextColor = theme.text,
            focusedContainerColor = theme.card,
            unfocusedContainerColor = theme.card,
            cursorColor = theme.accent,
            focusedBorderColor = theme.accent,
            unfocusedBorderColor = theme.border,
        )
        ModalBottomSheet(
            onDismissRequest = { onClose(false) },
            containerColor = theme.background,
        ) {
            StudioEditSheetContent(theme, fieldColors, scope, request, onClose, name, description, note, error, saving)
        }
    }

    /** A label on the left and its value on the right. */
    @Composable
    @JvmStatic
    fun TwoColumnRow(label: String, value: String) {
        val theme = LocalAppTheme.current
        // The label takes all the width the value leaves, which pushes the value to the right
        // edge. Both texts are 17sp, and the value uses the heavier weight.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                label,
                Modifier.weight(1f),
                color = theme.text,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            Text(
                value,
                color = theme.text,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
    }

    /** Bar chart of rating counts, each bar scaled against the largest count. */
    @Composable
    @JvmStatic
    fun ScoreBars(counts: List<Int>) {
        val theme = LocalAppTheme.current
        if (counts.isEmpty()) {
            Text(
                LocalizedStrings.getLocalizedString("Пока никто не ставил"),
                color = theme.textSecondary,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            return
        }
        // The divisor is at least 1, so all-zero counts draw without dividing by zero.
        val highest = max(counts.maxOrNull() ?: 0, 1)
        Row(
            Modifier.fillMaxWidth().height(48.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            for (count in counts) {
                // Each bar is count / highest of 44dp, but never below 3dp. Counts [2, 8, 0] give
                // bars of 11dp, 44dp and 3dp inside the 48dp row, and zero bars are drawn fainter
                // at 0.25 alpha.
                Box(
                    Modifier.weight(1f)
                        .height(max(3f, count.toFloat() / highest * 44f).dp)
                        .clip(RoundedCornerShape(2))
                        .background(theme.card.copy(alpha = if (count > 0) 0.9f else 0.25f), RectangleShape)
                )
            }
        }
    }

    /**
     * Studio page. The period starts at 7 days, and both the period and reloadKey are passed as
     * keys to the details load alongside studioId, so changing either one loads the studio again.
     */
    @Composable
    @JvmStatic
    fun StudioScreen(studioId: String, studioName: String) {
        val theme = LocalAppTheme.current
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val periodDays = remember { mutableIntStateOf(7) }
        val reloadKey = remember { mutableIntStateOf(0) }
        val details = rememberResult(studioId, periodDays.intValue, reloadKey.intValue) {
            loadStudio(studioId, periodDays.intValue)
        }
        // The cached profile is searched across both owned and shared studios, which gives a
        // studio to show before the details arrive.
        val ownStudio = StoreCache.profile.value?.let { profile ->
            (profile.ownStudios + profile.sharedStudios).firstOrNull { it.id == studioId }
        }
        val editedStudio = remember { mutableStateOf<Studio?>(null) }
        // A locally edited copy wins over the loaded details, which win over the cached profile.
        val studio = editedStudio.value ?: details.value?.data?.studio ?: ownStudio
        val deleting = remember { mutableStateOf(false) }
        val pendingAction = remember { mutableStateOf<Any?>(null) }
        val showShare = remember { mutableStateOf(false) }
        ScreenScaffold(LocalizedStrings.getLocalizedString("Студия · {0}", studioName)) {
            StudioContent(
                studioId, studio, studioName, scope, theme, periodDays, details, reloadKey,
                deleting, pendingAction, editedStudio, context, showShare,
            )
        }
        if (showShare.value) {
            // Any change made in the share sheet drops the locally edited copy, loads the studio again and
            // refreshes the whole store cache, so the profile's studio lists pick it up.
            ShareSheet(
                ShareTarget(studioId, studioName, AccessLevel.OWN),
                onDismiss = { showShare.value = false },
                onChanged = { editedStudio.value = null; reloadKey.intValue++; scope.launch { StoreCache.refresh(true) } },
            )
        }
    }

    /** Moves [range] to account for the characters in [deleted] having been removed. */
    fun rangeAfterDelete(range: TextRange, deleted: TextRange): TextRange {
        var start = range.min
        var end = range.max
        // The spans overlap when each starts before the other ends. Ranges that only touch at an
        // edge count as apart, so a cursor right at the deletion start stays where it is.
        if (deleted.min < range.max && range.min < deleted.max) {
            // The deletion covers the whole range, which collapses to a cursor at the deletion
            // start: range 5..7 with 3..9 deleted becomes 3..3.
            if (deleted.min <= range.min && range.max <= deleted.max) {
                start = deleted.min
                end = start
            } else if (range.min <= deleted.min && deleted.max <= range.max) {
                // The deletion lies inside the range, so only the end shrinks: range 2..10 with
                // 4..6 deleted becomes 2..8.
                end -= deleted.length
            } else if (start < deleted.max && deleted.min <= start) {
                // The deletion covers the range's start but not its end, so start moves to the
                // deletion start and end moves back by its length: range 5..10 with 3..7 deleted
                // becomes 3..6.
                start = deleted.min
                end -= deleted.length
            } else {
                // The deletion covers only the end, so the range is cut at the deletion start:
                // range 2..6 with 4..9 deleted becomes 2..4.
                end = deleted.min
            }
        } else if (end > deleted.min) {
            // A deletion wholly before the range moves both ends back by its length: range 8..10
            // with 2..5 deleted becomes 5..7. A deletion after the range leaves it unchanged.
            start -= deleted.length
            end -= deleted.length
        }
        // start and end began as min and max, so a reversed selection comes back with start before
        // end.
        return TextRange(start, end)
    }
}
