package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Height of one answer option of a day's step (the done / in part / missed row). */
val optionHeight: Dp = 44.dp

/**
 * A page that scrolls as a whole, on the theme background with the screen padding; the scroll
 * starts at [initialScroll] pixels.
 */
@Composable
fun ScrollableScreen(modifier: Modifier = Modifier, initialScroll: Int = 0, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier.fillMaxSize().background(LocalAppTheme.current.background)
            .verticalScroll(rememberScrollState(initialScroll)).padding(Dimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        content = content,
    )
}

/** Buttons the screens share by these names. */
object ButtonStyles {
    /** The close (x) button of a sheet or a dialog. */
    @JvmStatic
    @Composable
    fun CloseButton(onClick: () -> Unit) {
        AppComponents.IconButton(Icons.Filled.Close, "close", Dimens.iconButtonSize, onClick)
    }
}
