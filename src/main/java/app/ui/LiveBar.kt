package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.outlined.MicOff
import androidx.compose.ui.draw.clip
import app.lira.IconMotionHelper
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.lira.LiraCallManager
import app.lira.OnboardingLoader
import app.onboarding.OnboardingStore
import app.ui2.LocalAppTheme

/** The bar over the app while Lira's live talk runs minimized: who is on the line; a tap opens the talk again, the icon ends it. */
@Composable
fun LiveBar() {
    if (LiraCallManager.sessionState.value == null) return
    val palette = LocalAppTheme.current
    Row(
        Modifier.fillMaxWidth().background(palette.accent).clickable { OnboardingLoader(13).invoke() }.padding(12.dp).testTag("live-bar"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(OnboardingStore.current().displayName, Modifier.weight(1f), color = palette.accentInk)
        Icon(Icons.Filled.CallEnd, LocalizedStrings.getLocalizedString("live.end"), Modifier.clickable { OnboardingLoader(14).invoke() }.testTag("live-bar-end"), tint = palette.accentInk)
    }
}

/**
 * The microphone's toggle: [active] shows the open microphone, whose ring grows with the heard
 * [level] (0 to 1); a tap runs [onToggle].
 */
@Composable
fun MicToggleButton(active: Boolean, level: Float, modifier: Modifier, onToggle: () -> Unit) {
    val palette = LocalAppTheme.current
    val ring = if (active) 48.dp + 16.dp * level.coerceIn(0f, 1f) else 48.dp
    Box(modifier.size(64.dp), contentAlignment = Alignment.Center) {
        Box(Modifier.size(ring).clip(CircleShape).background(if (active) palette.accent else palette.surface2).clickable(onClick = onToggle).testTag("mic-toggle"))
        Icon(
            if (active) IconMotionHelper.getMicNoneIcon() else Icons.Outlined.MicOff,
            LocalizedStrings.getLocalizedString(if (active) "live.mute" else "live.unmute"),
            tint = if (active) palette.accentInk else palette.ink,
        )
    }
}
