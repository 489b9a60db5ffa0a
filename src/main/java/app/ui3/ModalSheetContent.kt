/*
 * Renders the body of the modal bottom sheet as a function object taking ColumnScope, Composer and
 * the changed flags. When recomposition may be skipped, it keeps the previous output. Otherwise it
 * passes every constructor value into a ChatMessage, wraps that in composableLambda and lays it
 * out inside CenteredColumn. The sheet's ColumnScope receiver is never read.
 */
package app.ui3

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import app.ui.CenteredColumn
import app.ui2.ColorPalette
import kotlinx.coroutines.CoroutineScope

/* Content of the modal bottom sheet. */
class ModalSheetContent(
    val palette: ColorPalette,
    val onDismiss: () -> Unit,
    val calendarSyncer: CalendarSyncer,
    val actionListener: ActivityActionListener,
    val primaryFlag: Boolean,
    val secondaryFlag: Boolean,
    val context: Context,
    val scope: CoroutineScope,
    val shareData: VibeManifest,
    val onAction: (Any?) -> Unit,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val fourthState: MutableState<*>,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(sheet: ColumnScope, composer: Composer, changed: Int) {
        // When the masked changed flags equal 16 and the composer allows skipping, the earlier
        // output stays and nothing below runs.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // ChatMessage becomes the column's content through composableLambda with a fixed key,
            // and its arguments are passed in unchanged.
            CenteredColumn(
                composableLambda(
                    composer,
                    215619005,
                    true,
                    ChatMessage(
                        palette,
                        onDismiss,
                        calendarSyncer,
                        actionListener,
                        primaryFlag,
                        secondaryFlag,
                        context,
                        scope,
                        shareData,
                        onAction,
                        firstState,
                        secondState,
                        thirdState,
                        fourthState,
                    ),
                ),
                composer,
                6,
            )
        }
    }
}
