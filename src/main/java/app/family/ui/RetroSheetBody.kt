package app.family.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family2.ComposeWidgets
import app.home.AppStateHolders
import app.onboarding.StepFollowupScheduler
import app.onboarding.TodayStep
import app.studio.DeepLinkParser
import app.studio.VibeLink
import app.ui.LocalizedStrings
import app.ui.showDayOptions
import app.ui2.AppComponents
import app.ui2.AppMode
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import app.ui3.BridgeRequest
import app.ui3.VibeManifest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Today's step in a sheet: its title, detail and contour line, the step's vibe (opened when it is
 * installed, else its store page), a timer that runs while [startedAt] is set, and the answer
 * options for [day], which close the sheet once an answer is recorded.
 */
@Composable
fun ColumnScope.RetroSheetContent(
    theme: ColorPalette,
    step: TodayStep,
    day: String,
    dismiss: () -> Unit,
    vibe: VibeManifest?,
    vibeId: String?,
    startedAt: MutableState<Long?>,
    now: MutableLongState,
    ctx: Context,
    scope: CoroutineScope,
) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp).testTag("step.sheet"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(LocalizedStrings.getLocalizedString("step.title"), color = theme.muted, style = createTextStyle(AppComponents.labelMedium))
        Text(LocalizedStrings.pickLocalizedValue(step.definition.title), color = theme.ink, style = createTextStyle(AppComponents.title))
        step.definition.detail?.let {
            Text(LocalizedStrings.pickLocalizedValue(it), color = theme.muted, style = createTextStyle(AppComponents.body))
        }
        step.contourLine?.let {
            Text(it, color = theme.accent, style = createTextStyle(AppComponents.labelMedium))
        }
        if (vibeId != null) {
            // An installed vibe opens in place; one that is not installed opens on its store page.
            AppComponents.PrimaryButton(
                vibe?.name ?: vibeId,
                secondary = true,
                modifier = Modifier.fillMaxWidth().testTag("step.vibe"),
            ) {
                if (vibe != null) {
                    AppStateHolders.setPermissionRequest(BridgeRequest(vibe.id, emptyMap()))
                } else {
                    DeepLinkParser.enqueueLink(VibeLink(vibeId))
                    AppStateHolders.setScreen(AppMode.Store)
                }
                dismiss()
            }
        }
        val started = startedAt.value
        // The timer's length in minutes: 5, 10 or 25, picked on the chips before the start.
        val minutes = remember { mutableIntStateOf(10) }
        if (started == null) {
            ComposeWidgets.ChipRow(listOf(5, 10, 25).map { ComposeWidgets.ChipOption(it, LocalizedStrings.getLocalizedString("step.start.timer", "n" to it)) }, minutes.intValue, testTag = "step.timer") { minutes.intValue = it }
            AppComponents.PrimaryButton(
                LocalizedStrings.getLocalizedString("step.start"),
                modifier = Modifier.fillMaxWidth().testTag("step.timer.go"),
            ) {
                val at = System.currentTimeMillis()
                now.longValue = at
                startedAt.value = at
                // StepAlarmReceiver's timer case tells the user when the time is up, also with the app closed.
                StepFollowupScheduler.scheduleTimer(minutes.intValue * 60)
            }
        } else {
            // The time left, as minutes and seconds.
            val seconds = ((started + minutes.intValue * 60_000L - now.longValue) / 1000L).coerceAtLeast(0L)
            Text(
                String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60),
                Modifier.testTag("step.timer"),
                color = theme.ink,
                style = createTextStyle(AppComponents.headlineMedium),
            )
        }
        Text(LocalizedStrings.getLocalizedString("step.doneEarly"), color = theme.muted, style = createTextStyle(AppComponents.labelMedium))
        showDayOptions(day) {
            startedAt.value = null
            scope.launch { StepFollowupScheduler.enqueueUpdate() }
            dismiss()
        }
    }
}
