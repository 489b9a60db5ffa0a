/*
 * Builds Compose content lambdas for family and profile screens, each bound to a MutableState that
 * the caller owns. The lambdas render rows, menus, note fields or sheets, and they only write to
 * that state. They do not open or close anything themselves, so visibility and selection are left
 * to whatever reads the state. Click and edit handlers are wrapped in remember so recomposition
 * keeps the same lambda instances.
 */
package app.family2

import app.ui.LocalizedStrings
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.Terminal
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.family.ui.DraftsStore
import app.icons.homeIcon
import app.menu.MenuRow
import app.options.MenuOptions
import app.secure.SecureSheetContent
import app.ui.NoteField
import app.ui.calendarIcon
import app.ui.draftsIcon
import it.dalnetor.app.HostCalendar

/**
 * Shows the home icon and two localized texts with a trailing Switch that mirrors enabled and
 * writes each toggle straight back to it.
 */
internal fun homeScreenGroupContent(enabled: MutableState<Boolean>): @Composable ColumnScope.() -> Unit = {
    FeatureRow(
        homeIcon(),
        LocalizedStrings.getLocalizedString("\u0421\u043e\u0431\u0440\u0430\u0442\u044c \u0435\u0439 \u0433\u043b\u0430\u0432\u043d\u0443\u044e"),
        LocalizedStrings.getLocalizedString("\u0432\u0438\u0434\u0435\u043e, \u0442\u0430\u0431\u043b\u0435\u0442\u043a\u0438, \u00ab\u043a\u0430\u043a \u0432\u044b?\u00bb"),
    ) {
        Switch(checked = enabled.value, onCheckedChange = { enabled.value = it })
    }
}

/**
 * Emits one item per entry of MenuOptions.items, read on each composition. Clicking an item stores
 * that entry's text in selected.
 */
internal fun optionsMenuContent(selected: MutableState<String>): @Composable ColumnScope.() -> Unit = {
    for (option in MenuOptions.items) {
        // Keying remember on option keeps each click lambda stable across recompositions and
        // rebuilds it only when the option text changes.
        DropdownMenuItem(
            text = { Text(option) },
            onClick = remember(option) { { selected.value = option } },
        )
    }
}

/**
 * The setter is remembered without keys, so it is created on the first composition and writes
 * every edit to note. vibeNoteContent differs only in the identifier string passed third.
 */
internal fun shareNoteContent(note: MutableState<String>): @Composable ColumnScope.() -> Unit = {
    NoteField(
        note.value,
        LocalizedStrings.getLocalizedString("\u0417\u0430\u0447\u0435\u043c \u2014 \u043f\u0430\u0440\u0430 \u0441\u043b\u043e\u0432 (\u043d\u0435\u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u043e)"),
        "team.share.family.note",
        Modifier.fillMaxWidth(),
        remember { { text: String -> note.value = text } },
    )
}

internal fun vibeNoteContent(note: MutableState<String>): @Composable ColumnScope.() -> Unit = {
    NoteField(
        note.value,
        LocalizedStrings.getLocalizedString("\u0417\u0430\u0447\u0435\u043c \u2014 \u043f\u0430\u0440\u0430 \u0441\u043b\u043e\u0432 (\u043d\u0435\u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u043e)"),
        "vibe.team.family.note",
        Modifier.fillMaxWidth(),
        remember { { text: String -> note.value = text } },
    )
}

/**
 * The subtitle reflects HostCalendar status, and the branches are checked in order.
 */
internal fun phoneCalendarCardContent(open: MutableState<Boolean>): @Composable ColumnScope.() -> Unit = {
    val icon = calendarIcon()
    val title = LocalizedStrings.getLocalizedString("\u041a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430")
    val subtitle = if (HostCalendar.accessRequested.value && !HostCalendar.isLinked()) {
        // Access was requested, but the calendar is still not linked.
        LocalizedStrings.getLocalizedString("\u0432\u044b\u043a\u043b\u044e\u0447\u0435\u043d \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430")
    } else if (!HostCalendar.isLinked()) {
        // The calendar is not linked and access has not been requested.
        LocalizedStrings.getLocalizedString("\u043d\u0435 \u0441\u0432\u044f\u0437\u0430\u043d")
    } else {
        // Lists what the app may do with the phone calendar.
        listOfNotNull(
            LocalizedStrings.getLocalizedString("\u0437\u0430\u043d\u044f\u0442 / \u0441\u0432\u043e\u0431\u043e\u0434\u0435\u043d").takeIf { HostCalendar.isBusyEnabled() },
            LocalizedStrings.getLocalizedString("\u0434\u043e\u0431\u0430\u0432\u043b\u044f\u0442\u044c").takeIf { HostCalendar.isAddEnabled() },
        ).joinToString(" \u00b7 ").ifEmpty {
            // Each enabled capability adds its label, and the labels are joined with a separator.
            // For example, busy on and add off gives only the first label, while both off gives
            // this fallback text.
            LocalizedStrings.getLocalizedString("\u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u043e")
        }
    }
    val onOpen = remember { { open.value = true } }
    MenuRow(icon, title, subtitle, onClick = onOpen)
}

/**
 * A static card with a fixed icon and texts. A tap only sets open to true.
 */
internal fun agentsCardContent(open: MutableState<Boolean>): @Composable ColumnScope.() -> Unit = {
    val icon = Icons.Outlined.Terminal
    val title = LocalizedStrings.getLocalizedString("\u0410\u0433\u0435\u043d\u0442\u044b")
    val subtitle = LocalizedStrings.getLocalizedString("Claude Code \u0438 Codex \u0441\u043e\u0431\u0438\u0440\u0430\u044e\u0442 \u0432\u0430\u0439\u0431\u044b \u0434\u043b\u044f \u0432\u0430\u0441")
    val onOpen = remember { { open.value = true } }
    MenuRow(icon, title, subtitle, onClick = onOpen)
}

/**
 * Built like the agents card, with its own icon and texts.
 */
internal fun moneyCardContent(open: MutableState<Boolean>): @Composable ColumnScope.() -> Unit = {
    val icon = Icons.Outlined.CreditCard
    val title = LocalizedStrings.getLocalizedString("\u0414\u0435\u043d\u044c\u0433\u0438")
    val subtitle = LocalizedStrings.getLocalizedString("\u0421\u0431\u043e\u0440\u043a\u0438, \u0437\u0430\u043f\u0430\u0441 \u043c\u043e\u0437\u0433\u043e\u0432, Vibe do+")
    val onOpen = remember { { open.value = true } }
    MenuRow(icon, title, subtitle, onClick = onOpen)
}

/**
 * Reads the draft count on every composition. The count is passed only when at least one draft
 * exists, so zero drafts gives null and no count is shown. The title and subtitle are looked up by
 * dotted identifiers, not by literal text.
 */
internal fun draftsCardContent(open: MutableState<Boolean>): @Composable ColumnScope.() -> Unit = {
    val size = DraftsStore.items().size
    val icon = draftsIcon()
    val title = LocalizedStrings.getLocalizedString("me.drafts.title")
    val subtitle = LocalizedStrings.getLocalizedString("me.drafts.sub")
    val count = if (size > 0) size.toString() else null
    val onOpen = remember { { open.value = true } }
    MenuRow(icon, title, subtitle, count, onClick = onOpen)
}

/**
 * Works like optionsMenuContent, but remember is also keyed on the MenuOptions object, so a
 * different instance rebuilds the click lambdas.
 */
internal fun primaryOptionsMenuContent(selected: MutableState<String>): @Composable ColumnScope.() -> Unit = {
    for (option in MenuOptions.items) {
        DropdownMenuItem(
            text = { Text(option) },
            onClick = remember(MenuOptions, option) { { selected.value = option } },
        )
    }
}

/**
 * Identical to primaryOptionsMenuContent, and both write into selected from the same
 * MenuOptions.items.
 */
internal fun secondaryOptionsMenuContent(selected: MutableState<String>): @Composable ColumnScope.() -> Unit = {
    for (option in MenuOptions.items) {
        DropdownMenuItem(
            text = { Text(option) },
            onClick = remember(MenuOptions, option) { { selected.value = option } },
        )
    }
}

/**
 * Hosts the secure sheet with null as its first argument. Closing sets visible to false through a
 * lambda remembered on the first composition.
 */
internal fun secureSheetContent(visible: MutableState<Boolean>): @Composable ColumnScope.() -> Unit = {
    val onClose = remember { { visible.value = false } }
    SecureSheetContent(null, onClose)
}
