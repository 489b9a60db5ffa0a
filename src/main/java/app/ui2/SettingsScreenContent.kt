/*
 * Two wrappers for settings screens. One is a full-page scrolling column; the other is an overlay
 * whose empty background closes it on tap. Both register a BackHandler that calls onBack while
 * they are composed.
 */
package app.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Полноэкранная страница настроек: фон палитры, прокрутка, отступы; «назад» вызывает onBack.
 */
@Composable
fun SettingsScreenContent(
    onBack: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    val palette = LocalAppTheme.current
    BackHandler(onBack = onBack)
    // Modifier order matters here. The background sits before verticalScroll, so it fills the
    // fixed viewport. The system-bar, keyboard and screen paddings come after it, so they belong
    // to the scrolled content. imePadding adds bottom room while the keyboard is up, so the last
    // fields can scroll above it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.background)
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding()
            .padding(Dimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        content()
    }
}

/**
 * Экран поверх фона: нажатие по фону и «назад» вызывают onBack.
 */
@Composable
fun SettingsOverlayContent(
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    BackHandler(onBack = onBack)
    Box(Modifier.fillMaxSize()) {
        // A full-size clickable layer with no ripple, holding its own remembered interaction
        // source. It is placed first in the Box, so it lies under the content and receives only
        // taps that the content does not handle.
        Box(
            Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onBack,
                ),
        )
        // Drawn last, the content sits on top of the click-catching layer.
        content()
    }
}
