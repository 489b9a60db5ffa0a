package app.tour

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.a_2
import app.onboarding.UiCallback
import app.ui.LocalizedStrings
import layout.ScaffoldScope
import material.Text
import runtime.DisposableEffect
import runtime.remember
import ui.Modifier

/** Label of the button that leaves the tour. */
val exitTourLabel: @Composable ScaffoldScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Выйти"))
}

/** Label of the button that keeps the tour running. */
val stayInTourLabel: @Composable ScaffoldScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Остаться"))
}

/** Modifier factory that binds the "builder.voice" effect and layout callback to the modified element. */
val builderVoiceModifier: @Composable Modifier.() -> Modifier = {
    val effect = remember("builder.voice") { UiCallback(10) }
    DisposableEffect("builder.voice", effect)
    val onPositioned = remember("builder.voice") { UiCallback(11) }
    a_2.d(this, onPositioned)
}
