/*
 * Builds a composable column body for a live voice session: a centred block with the persona
 * header and a status row, then the caller's content, then the latest transcript lines as chat
 * bubbles. Nothing is drawn here directly. The returned lambda runs inside the caller's
 * ColumnScope and reads live.status and live.transcript each time it runs.
 */
package app.lira

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.ChatBubble
import app.onboarding.OnbState
import app.onboarding.PersonaHeader
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

/** Scaffold content of the live talk: header, connection status, [content] and the last four lines. */
fun liveStatusScaffold(
    content: @Composable ColumnScope.() -> Unit,
    live: VoiceSession,
    persona: OnbState,
    headerSize: Float,
    animation: String,
    palette: ColorPalette,
    statusText: String,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PersonaHeader(headerSize, persona.displayName, animation, true)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The spinner shows only while the status is Connecting, while the caller-supplied
            // statusText is shown in every state.
            if (live.status.value == VoiceStatus.Connecting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = palette.accent,
                    strokeWidth = 2.dp,
                )
            }
            // The live-status test tag lets UI tests find this text.
            Text(
                text = statusText,
                modifier = Modifier.testTag("live-status"),
                color = palette.accent,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
    }
    content()
    for (line in live.transcript.value.takeLast(4)) {
        // Only the last four transcript lines are drawn, so six lines show lines three to six.
        // Lines that are not final get 75% opacity, and user lines sit at the end while the others
        // sit at the start.
        Box(
            modifier = Modifier.fillMaxWidth().alpha(if (line.isFinal) 1.0f else 0.75f),
            contentAlignment = if (line.fromUser) Alignment.CenterEnd else Alignment.CenterStart,
        ) {
            ChatBubble(line.text, line.fromUser)
        }
    }
}
