/*
 * Builds the evening-step settings card inside the caller's column: a header, a tappable evening
 * time row, a reminder switch row and an optional notification warning. Tapping the time row hands
 * context and dayIndex to OnbTimer.open. The time shown on that row comes from
 * StepFollowupScheduler.formatTime for the same dayIndex. The switch shows the
 * notificationsEnabled value from the caller and sends changes only through
 * StepFollowupScheduler.setRemindEnabled, so the card keeps no switch state of its own. The
 * warning depends on a permission check that is cached across recompositions.
 */
package app.onboarding

import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * Card content for the evening time and reminder settings.
 *
 * Displays:
 *   - the section header
 *   - the evening time row, tappable to change the time
 *   - the reminder row with its switch
 *   - a warning when notifications are not allowed
 */
@Composable
internal fun ColumnScope.StepCardContent(
    theme: ColorPalette,
    context: Context,
    dayIndex: Int,
    reminderMinutes: Int,
    notificationsEnabled: Boolean
) {
    // Section header
    Text(
        text = LocalizedStrings.getLocalizedString("me.step.section").uppercase(Locale.ROOT),
        modifier = Modifier.padding(start = 14.dp, top = 12.dp),
        color = theme.textMuted,
        style = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight(700),
            fontFamily = LocalFontFamily.current,
            letterSpacing = 0.06.em
        )
    )

    // Evening time row (tappable to change the time)
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable { OnbTimer.open(context, dayIndex) }
            .padding(horizontal = 14.dp, vertical = 11.dp)
            .testTag("me.step.evening"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the label column all the width left after the time text, which pushes
        // the time to the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // Title and subtitle stack with 2 dp between them, and the reminder row repeats this
            // same two-line layout.
            Text(
                text = LocalizedStrings.getLocalizedString("me.step.evening"),
                color = theme.textPrimary,
                style = createTextStyle(AppComponents.headlineMedium)
            )
            Text(
                text = LocalizedStrings.getLocalizedString("me.step.eveningSub"),
                color = theme.textSecondary,
                style = createTextStyle(AppComponents.bodySmall)
            )
        }
        // No time parameter reaches this card, so the row reads the formatted time from the
        // scheduler for dayIndex on each recomposition.
        Text(
            text = StepFollowupScheduler.formatTime(dayIndex),
            color = theme.accent,
            style = createTextStyle(AppComponents.headlineMedium)
        )
    }

    // Divider between the rows
    HorizontalDivider(modifier = Modifier.padding(start = 14.dp), color = theme.divider)

    // Reminder row
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = LocalizedStrings.getLocalizedString("me.step.remind"),
                color = theme.textPrimary,
                style = createTextStyle(AppComponents.headlineMedium)
            )
            Text(
                text = LocalizedStrings.getLocalizedString("me.step.remindSub"),
                color = theme.textSecondary,
                style = createTextStyle(AppComponents.bodySmall)
            )
        }
        // The switch is controlled: toggling it calls the scheduler, but it only shows the new
        // position once the caller passes an updated notificationsEnabled back in.
        Switch(
            checked = notificationsEnabled,
            onCheckedChange = { StepFollowupScheduler.setRemindEnabled(it) },
            modifier = Modifier.testTag("me.step.remind"),
            colors = SwitchDefaults.colors(checkedTrackColor = theme.accent)
        )
    }

    // Re-checked whenever reminderMinutes changes
    val canNotify = remember(reminderMinutes) { StepFollowupScheduler.areNotificationsAllowed(context) }
    // If the permission is granted or revoked while reminderMinutes stays the same, the cached
    // result keeps the warning in its old state until the card leaves composition.
    if (!canNotify) {
        Text(
            text = LocalizedStrings.getLocalizedString("me.step.notifOff"),
            modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 12.dp),
            color = theme.textSecondary,
            style = createTextStyle(AppComponents.bodySmall)
        )
    }
}
