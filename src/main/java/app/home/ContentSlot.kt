/*
 * Builds composable slots for the onboarding name step. One slot renders the name input, and the
 * other renders the chat exchange above it. Both slots share resultState, which holds an optional
 * voice note. Editing or finishing the name clears that note.
 */
package app.home

import app.ui.LocalizedStrings
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.onboarding.ChatBubble
import app.onboarding.OnbState
import app.onboarding.OnbTitle
import app.onboarding.VoiceNote
import app.onboarding.NameInput

fun nameFieldSlot(
  session: OnbState,
  nameState: MutableState<String>,
  resultState: MutableState<VoiceNote?>,
): @Composable AnimatedVisibilityScope.() -> Unit = {
  val value = nameState.value
  val name = session.name
  val onValueChange: (String) -> Unit = remember(nameState) {
    { text ->
      nameState.value = text
      // Any edit drops the voice note, so the ask slot echoes session.name instead of the note's
      // text.
      resultState.value = null
    }
  }
  val onDone: () -> Unit = remember { { resultState.value = null } }
  NameInput(value, name, onValueChange, onDone)
}

fun nameAskSlot(
  session: OnbState,
  nameState: MutableState<Boolean>,
  resultState: MutableState<VoiceNote?>,
): @Composable ColumnScope.() -> Unit = {
  Spacer(Modifier.height(4.dp))
  val name = session.name
  OnbTitle(session.displayName)
  ChatBubble(LocalizedStrings.getLocalizedString("name.ask"))
  if (nameState.value && name.isNotEmpty()) {
    val note = resultState.value
    // A voice note's text takes precedence over the session name. Tapping either echoed bubble
    // sets nameState to false, which hides this exchange.
    if (note != null) {
      val onClick: () -> Unit = remember { { nameState.value = false } }
      ChatBubble(note.text, true, onClick)
    } else {
      val onClick: () -> Unit = remember { { nameState.value = false } }
      ChatBubble(session.name, true, onClick)
    }
    ChatBubble(LocalizedStrings.getLocalizedString("name.nice", "name" to name))
  }
}
