package app.lira

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import app.ui.LocalizedStrings
import app.ui2.LocalAppTheme

/** Shared contents of the dialogs' text buttons. */
object ButtonLabel {

    /**
     * Tinted with the theme's bad colour to mark the destructive choice.
     */
    val cancelCallButton: @Composable RowScope.() -> Unit = {
        Text(
            LocalizedStrings.getLocalizedString("Отменить звонок"),
            color = LocalAppTheme.current.bad,
        )
    }

    /**
     * Each label is held in a val, so the same lambda instance is passed to every dialog.
     */
    val keepCallButton: @Composable RowScope.() -> Unit = {
        Text(LocalizedStrings.getLocalizedString("Не отменять"))
    }

    /**
     * These slots render nothing. Slot A is for RowScope parameters and slot B for ColumnScope
     * ones.
     */
    val emptyTextSlotA: @Composable RowScope.() -> Unit = {}

    val emptyTextSlotB: @Composable ColumnScope.() -> Unit = {}

    val cancelButton: @Composable RowScope.() -> Unit = {
        Text(LocalizedStrings.getLocalizedString("Отмена"))
    }

    /**
     * This label is not passed through localization.
     */
    val okButton: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    /**
     * Cancel labels with identical text are kept apart per dialog, so one can change without
     * touching the others.
     */
    val cancelPlanButton: @Composable RowScope.() -> Unit = {
        Text(LocalizedStrings.getLocalizedString("Отмена"))
    }

    val renameButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Outlined.Edit, null)
        Spacer(Modifier.width(8.dp))
        Text(LocalizedStrings.getLocalizedString("Переименовать"))
    }

    val saveButton: @Composable RowScope.() -> Unit = {
        Text(LocalizedStrings.getLocalizedString("Сохранить"))
    }

    val cancelRideButton: @Composable RowScope.() -> Unit = {
        Text(LocalizedStrings.getLocalizedString("Отмена"))
    }

    val cancelOrderButton: @Composable RowScope.() -> Unit = {
        Text(LocalizedStrings.getLocalizedString("Отмена"))
    }

    val addButton: @Composable RowScope.() -> Unit = {
        Text(LocalizedStrings.getLocalizedString("Добавить"))
    }

    /** The thread menu's buttons (ThreadComposables): delete the thread, or leave it. */
    val threadConfirm: @Composable RowScope.() -> Unit = {
        Text(LocalizedStrings.getLocalizedString("Удалить"), color = LocalAppTheme.current.bad)
    }

    val threadDismiss: @Composable RowScope.() -> Unit = {
        Text(LocalizedStrings.getLocalizedString("Отмена"))
    }
}
