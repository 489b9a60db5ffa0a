package app.tour

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import app.onboarding.UiCallback
import app.ui.LocalizedStrings

/** Label of the button that leaves the tour. */
val exitTourLabel: @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Выйти"))
}

/** Label of the button that keeps the tour running. */
val stayInTourLabel: @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Остаться"))
}

/** Modifier factory that binds the "builder.voice" effect and layout callback to the modified element. */
val builderVoiceModifier: @Composable Modifier.() -> Modifier = {
    val effect = remember("builder.voice") { UiCallback(10) }
    @Suppress("UNCHECKED_CAST")
    DisposableEffect("builder.voice", effect as DisposableEffectScope.() -> DisposableEffectResult)
    val onPositioned = remember("builder.voice") { UiCallback(11) }
    @Suppress("UNCHECKED_CAST")
    onGloballyPositioned(onPositioned as (LayoutCoordinates) -> Unit)
}
