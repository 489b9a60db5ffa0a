/*
 * Builds composable content lambdas for the chat list and the onboarding screens: a "thinking"
 * row, the custom character card and the voice step. Each function takes the palette and an
 * OnbState and returns a lambda that reads the state when it is composed, not when the function is
 * called. Clicks and edits go to handler objects kept with remember (TextChangeHandler,
 * VoiceSelectHandler, SpeedSelectHandler), not to inline lambdas. Visible text comes from
 * LocalizedStrings, and the font family from LocalFontFamily.current.
 */
package app.lira

import app.ui.LocalizedStrings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.OnbState
import app.onboarding.SelectableCard
import app.onboarding.SpeedSelectHandler
import app.onboarding.TextChangeHandler
import app.onboarding.VoiceSelectHandler
import app.onboarding.OnbTitle
import app.onboarding.placeholderTextField
import app.onboarding.voiceCardContent
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.AppComponents
import app.ui2.AppComponents.UppercaseLabel as SectionLabel
import app.ui2.createTextStyle

/** Chat list item shown while the character is writing a reply: a spinner and "<name> is thinking…". */
fun chatThinkingItem(colors: ColorPalette, state: OnbState): @Composable LazyItemScope.() -> Unit = {
  Row(
    modifier = Modifier.testTag("lira-chat-thinking"),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Small 16dp spinner with a 2dp stroke, in the same muted color as the text beside it.
    CircularProgressIndicator(
      modifier = Modifier.size(16.dp),
      color = colors.textMuted,
      strokeWidth = 2.dp
    )
    // Unlike the other strings here, this passes a literal pattern rather than a dotted key, with
    // the display name as its only argument.
    Text(
      text = LocalizedStrings.getLocalizedString("{0} думает…", state.displayName),
      color = colors.textMuted,
      style = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight(500),
        fontFamily = LocalFontFamily.current,
        letterSpacing = 0.em
      )
    )
  }
}

/** Content of the custom character's pick card; the description field only shows once "custom" is picked. */
fun customCharacterCard(colors: ColorPalette, state: OnbState): @Composable ColumnScope.() -> Unit = {
  Row(verticalAlignment = Alignment.CenterVertically) {
    // Decorative only: a null contentDescription lets accessibility services skip the icon, so the
    // title text carries the meaning.
    Icon(
      imageVector = Icons.Filled.Edit,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
      tint = colors.accent
    )
    Spacer(Modifier.width(8.dp))
    Text(
      text = LocalizedStrings.getLocalizedString("character.custom"),
      color = colors.text,
      style = TextStyle(
        fontSize = 17.sp,
        fontWeight = FontWeight(600),
        fontFamily = LocalFontFamily.current,
        letterSpacing = 0.em
      )
    )
  }
  Text(
    text = LocalizedStrings.getLocalizedString("character.custom.tone"),
    color = colors.textMuted,
    style = createTextStyle(AppComponents.caption)
  )
  if (state.character == "custom") {
    // remember has no keys, so one handler lives for as long as this branch stays composed;
    // picking another character drops it, and a new one is made when "custom" is picked again.
    val onChange = remember { TextChangeHandler(15) }
    // Modifier order matters here: clip comes before background so the surface fill gets rounded
    // corners, and padding comes after it so the 10dp inset sits inside the filled area.
    placeholderTextField(
      state.customCharacter,
      onChange,
      LocalizedStrings.getLocalizedString("character.custom.placeholder"),
      Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(4.dp))
        .background(colors.surface)
        .padding(10.dp)
    )
    // Faint hint under the field, shown only while "custom" is the picked character.
    Text(
      text = LocalizedStrings.getLocalizedString("character.custom.later"),
      color = colors.textFaint,
      style = createTextStyle(AppComponents.caption)
    )
  }
}

/** Onboarding step for picking a voice and a speech speed. */
fun voiceStepContent(state: OnbState, colors: ColorPalette): @Composable ColumnScope.() -> Unit = {
  OnbTitle(LocalizedStrings.getLocalizedString("voice.title"))
  for (voice in listOf("soft", "bright", "calm", "velvet")) {
    // Plain string comparison against the fixed ids; if state.voice matches none of the four, no
    // card is shown as selected.
    val selected = state.voice == voice
    // Keyed by voice so each card in the loop keeps its own handler; the list is fixed, so the
    // keys stay stable.
    val onClick = remember(voice) { VoiceSelectHandler(voice, 0) }
    SelectableCard(
      selected = selected,
      onClick = onClick,
      content = voiceCardContent(colors, state, voice)
    )
  }
  SectionLabel(LocalizedStrings.getLocalizedString("voice.speed"))
  // Segmented control: one equally wide segment per speed, the selected one highlighted.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(11.dp))
      .background(colors.surface)
      .padding(3.dp)
  ) {
    // The list index is the stored speed value: 0 is slower, 1 is normal and 2 is faster. A
    // state.speed outside 0..2 highlights no segment.
    listOf("voice.slower", "voice.normal", "voice.faster").forEachIndexed { index, key ->
      val selected = state.speed == index
      val onClick = remember(index) { SpeedSelectHandler(index, 0) }
      // weight(1f) splits the row evenly, so each of the three segments gets a third of the width
      // inside the 3dp padding. Clip runs before background and clickable, so both the highlight
      // and the touch ripple are rounded. Unselected segments are transparent and show the row's
      // surface color.
      Box(
        modifier = Modifier
          .weight(1f)
          .height(34.dp)
          .clip(RoundedCornerShape(8.dp))
          .background(if (selected) colors.card else Color.Transparent)
          .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
      ) {
        // maxLines = 1 keeps each label inside the 34dp segment. The copy always replaces the base
        // weight of 500: SemiBold (600) when selected, otherwise Medium (500).
        Text(
          text = LocalizedStrings.getLocalizedString(key),
          color = colors.text,
          maxLines = 1,
          style = TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight(500),
            fontFamily = LocalFontFamily.current,
            letterSpacing = 0.em
          ).copy(fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium)
        )
      }
    }
  }
}
