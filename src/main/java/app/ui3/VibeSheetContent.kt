/*
 * Lays out the title row of an open vibe inside the caller's RowScope. The row holds a weighted
 * title, an optional help button, an optional overflow button whose dropdown VibeMenuContent
 * fills, and a close button. The same flags decide which menu entries exist and whether the
 * overflow button appears at all. expandedState holds the dropdown's open state; the button sets
 * it and the menu's entries clear it.
 */
package app.ui3

import app.ui2.Dimens
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import app.family.ui.Actions
import app.home.VibeDeleteRequest
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import kotlinx.coroutines.CoroutineScope

/**
 * The title row of an open vibe: its name, help (when the vibe has some), the "more" menu
 * (VibeMenuContent) and close.
 */
class VibeSheetContent(
    val agent: VibeManifest,
    val items: List<*>,
    val canManage: Boolean,
    val showRemix: Boolean,
    val deleteTarget: VibeDeleteRequest?,
    val showFix: Boolean,
    val showReport: Boolean,
    val onRefresh: (() -> Unit)?,
    val onClose: () -> Unit,
    val title: String,
    val helpState: MutableState<Boolean>,
    val editor: Actions?,
    val context: Context,
    val coroutineScope: CoroutineScope,
    val remixState: MutableState<Any?>,
    val remixAction: MutableState<Any?>,
    val theme: ColorPalette,
    val expandedState: MutableState<Boolean>,
    val onSelect: (String) -> Unit,
    val brainState: MutableState<Any?>,
    val brainAction: MutableState<Boolean>,
    val teamState: MutableState<Boolean>,
    val renameState: MutableState<Boolean>,
    val reportState: MutableState<Boolean>,
    val deleteAction: MutableState<VibeDeleteRequest?>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        val buttonSize = Dimens.iconButtonSize
        // The title takes weight 1f, so it fills the space the fixed-size buttons leave and
        // ellipsizes on one line when too long.
        with(rowScope) {
            Text(
                title, Modifier.weight(1f).testTag("vibe-title"), color = theme.ink, maxLines = 1,
                overflow = TextOverflow.Ellipsis, style = createTextStyle(AppComponents.titleMedium),
            )
        }
        // The help button shows only for a vibe that brings its help.
        if (agent.help != null) {
            Box(Modifier.testTag("vibe-help")) {
                val helpLabel = LocalizedStrings.getLocalizedString("\u0421\u043f\u0440\u0430\u0432\u043a\u0430")
                AppComponents.IconButton(Icons.AutoMirrored.Outlined.HelpOutline, helpLabel, buttonSize) { helpState.value = true }
            }
        }
        val buttons = ArrayList<HeaderButton>()
        for (element in items) {
            // Every element of items must be a HeaderButton: any other value, null included, makes
            // this cast throw while composing.
            buttons.add(element as HeaderButton)
        }
        // With showBrain fixed at false, the brain entry never appears, and brainState and
        // brainAction are only passed through to the menu.
        val showBrain = false
        // Example: no buttons, canManage, showRemix, showFix and showReport all false, and
        // deleteTarget null give hasMenuItems false. If onRefresh is also null, the more button is
        // left out. A refresh callback alone yields a menu holding just the refresh entry.
        val hasMenuItems = !(buttons.isEmpty() && !canManage && !showRemix && !showBrain &&
            deleteTarget == null && !showFix && !showReport)
        // The more button appears when the menu has entries or a refresh action exists.
        val showMore = hasMenuItems || onRefresh != null
        if (showMore) {
            Box(Modifier.testTag("vibe-more")) {
                // Tapping opens the dropdown by setting expandedState; a dismiss request outside
                // resets it.
                AppComponents.IconButton(Icons.Outlined.MoreVert, "\u0415\u0449\u0451", buttonSize) { expandedState.value = true }
                DropdownMenu(
                    expanded = expandedState.value,
                    onDismissRequest = { expandedState.value = false },
                    containerColor = theme.surface,
                ) {
                    // The menu receives expandedState as its dismissState, so choosing any entry
                    // closes the dropdown. onClose fills the menu's onEdit slot and coroutineScope
                    // its remixSource, so the edit entry closes the vibe when the editor has text.
                    VibeMenuContent(
                        onRefresh,
                        buttons,
                        showBrain,
                        canManage,
                        editor,
                        onClose,
                        showRemix,
                        coroutineScope,
                        agent,
                        showFix,
                        showReport,
                        deleteTarget,
                        theme,
                        expandedState,
                        onSelect,
                        brainState,
                        brainAction,
                        teamState,
                        renameState,
                        remixState,
                        remixAction,
                        reportState,
                        deleteAction
                    )(this)
                }
            }
        }
        // Close is always shown and calls onClose directly.
        Box(Modifier.testTag("vibe-close")) {
            AppComponents.IconButton(Icons.Outlined.Close, "\u0417\u0430\u043a\u0440\u044b\u0442\u044c", buttonSize, onClose)
        }
    }
}
