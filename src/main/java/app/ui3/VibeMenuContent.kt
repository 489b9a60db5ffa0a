package app.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoFixHigh
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DriveFileRenameOutline
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FamilyRestroom
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material.icons.outlined.Widgets
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import app.family.ui.Actions
import app.home.AppStateHolders
import app.home.VibeDeleteRequest
import app.ui.LocalizedStrings
import app.ui2.ColorPalette
import kotlinx.coroutines.CoroutineScope

/** The entries of an open vibe's "more" menu; each entry first closes the menu ([dismissState]). */
class VibeMenuContent(
    val onRefresh: (() -> Unit)?,
    val items: ArrayList<HeaderButton>,
    val showBrain: Boolean,
    val canManage: Boolean,
    val editor: Actions?,
    val onEdit: () -> Unit,
    val showRemix: Boolean,
    val remixSource: CoroutineScope,
    val agent: VibeManifest,
    val showFix: Boolean,
    val showReport: Boolean,
    val deleteTarget: VibeDeleteRequest?,
    val theme: ColorPalette,
    val dismissState: MutableState<Boolean>,
    val onSelect: (String) -> Unit,
    val brainState: MutableState<Any?>,
    val brainAction: MutableState<Boolean>,
    val teamState: MutableState<Boolean>,
    val renameState: MutableState<Boolean>,
    val remixState: MutableState<Any?>,
    val remixAction: MutableState<Any?>,
    val reportState: MutableState<Boolean>,
    val deleteAction: MutableState<VibeDeleteRequest?>,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") menuScope: ColumnScope) {
        // Entry order is fixed: refresh, header buttons, brain, team, rename, edit, remix, fix,
        // report, then divider and delete.
        val onRefresh = this.onRefresh
        // The refresh entry exists only when a refresh callback was supplied.
        if (onRefresh != null) {
            Entry("vibe-refresh", LocalizedStrings.getLocalizedString("Обновить"), Icons.Outlined.Refresh, theme.ink) { onRefresh() }
        }
        // Two buttons with the same id get the same "vibe-btn-" tag.
        for (headerBtn in items) {
            Entry("vibe-btn-" + headerBtn.id, headerBtn.title, Icons.Outlined.Widgets, theme.ink) { onSelect(headerBtn.id) }
        }
        if (showBrain) {
            Entry("vibe-brain", LocalizedStrings.getLocalizedString("Мозг"), Icons.Outlined.AutoFixHigh, theme.ink) { brainAction.value = true }
        }
        // Team, rename and edit each hang on canManage and appear or vanish together.
        if (canManage) {
            Entry("vibe-team", LocalizedStrings.getLocalizedString("В семью"), Icons.Outlined.FamilyRestroom, theme.ink) { teamState.value = true }
            Entry("vibe-rename", LocalizedStrings.getLocalizedString("Переименовать"), Icons.Outlined.DriveFileRenameOutline, theme.ink) { renameState.value = true }
            // The menu is hidden even when there is no action or text. onEdit and the subtitle
            // run only when both are present.
            Entry("vibe-edit", "Изменить", Icons.Outlined.Edit, theme.ink) {
                editor?.let { a -> a.text?.let { text -> onEdit(); AppStateHolders.setSubtitle(text) } }
            }
        }
        if (showRemix) {
            Entry("vibe-remix", "Ремикс", Icons.Outlined.AutoFixHigh, theme.ink) { remixAction.value = agent.id }
        }
        if (showFix) {
            // A new fix request for this vibe, with no marked spot: the fix sheet takes it.
            Entry("vibe-fix", LocalizedStrings.getLocalizedString("Что не так"), Icons.Outlined.ReportProblem, theme.ink) {
                FixRequestStore.selectedDraft.value = FixAsk(agent.id, null)
            }
        }
        if (showReport) {
            Entry("vibe-report", LocalizedStrings.getLocalizedString("Пожаловаться"), Icons.Outlined.Flag, theme.ink) { reportState.value = true }
        }
        val deleteTarget = this.deleteTarget
        // The divider appears only with a non-null deleteTarget, so it never shows without delete.
        // A new deleteTarget acts on the current request: it goes to the delete state.
        if (deleteTarget != null) {
            HorizontalDivider(color = theme.line)
            Entry("vibe-delete", LocalizedStrings.getLocalizedString("Удалить приложение"), Icons.Outlined.Delete, theme.bad) {
                deleteAction.value = deleteTarget
            }
        }
    }

    /** One entry: the menu closes, then [onClick] runs. */
    @Composable
    private fun Entry(tag: String, label: String, icon: ImageVector, color: Color, onClick: () -> Unit) {
        DropdownMenuItem(
            text = { Text(label, color = color) },
            onClick = { dismissState.value = false; onClick() },
            modifier = Modifier.testTag(tag),
            leadingIcon = { Icon(icon, null, tint = color) },
        )
    }
}
