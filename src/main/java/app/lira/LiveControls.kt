package app.lira

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material.icons.outlined.MicOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui.LocalizedStrings
import app.ui.sendTypedText
import app.ui2.AppComponents
import app.ui2.ColorPalette

/**
 * The live talk's controls: mute the microphone, type a line instead of speaking, end the talk.
 * [onSelect], when given, opens the chat; without [enabled] only ending is offered.
 */
@Composable
fun liveControls(
    inputOpen: MutableState<Boolean>,
    palette: ColorPalette,
    live: VoiceSession,
    keyboard: SoftwareKeyboardController?,
    draft: MutableState<String>,
    onSelect: (() -> Unit)?,
    enabled: Boolean,
    onEnd: () -> Unit,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (inputOpen.value) {
            AppComponents.TextInputField(
                draft.value,
                { draft.value = it },
                Modifier.fillMaxWidth(),
                placeholder = LocalizedStrings.getLocalizedString("live.type"),
                testTag = "live-input",
                trailing = {
                    AppComponents.IconButton(Icons.AutoMirrored.Outlined.Send, LocalizedStrings.getLocalizedString("Отправить")) {
                        sendTypedText(live, keyboard, draft, inputOpen)
                    }
                },
            )
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (enabled) {
                // The mute state is the session's ready flag; the notification's mute action flips the same one.
                Box(Modifier.testTag("live-mute")) {
                    AppComponents.IconButton(
                        if (live.isReady) Icons.Outlined.MicOff else IconMotionHelper.getMicNoneIcon(),
                        LocalizedStrings.getLocalizedString(if (live.isReady) "live.unmute" else "live.mute"),
                        onClick = { TicketFetcher(live, 1).invoke() },
                    )
                }
                Box(Modifier.testTag("live-keyboard")) {
                    AppComponents.IconButton(Icons.Outlined.Keyboard, LocalizedStrings.getLocalizedString("live.keyboard")) {
                        inputOpen.value = !inputOpen.value
                    }
                }
            }
            if (onSelect != null) {
                AppComponents.PillButton(LocalizedStrings.getLocalizedString("Чат"), palette.ink, palette.surface2, Modifier.testTag("live-chat"), onSelect)
            }
            Box(Modifier.testTag("live-end")) {
                AppComponents.IconButton(IconMotionHelper.getCallEndIcon(), LocalizedStrings.getLocalizedString("live.end"), onClick = onEnd)
            }
        }
    }
}
