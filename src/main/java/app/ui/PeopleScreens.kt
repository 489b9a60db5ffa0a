package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import app.invite.ActionHandler
import app.invite.ActionRunner
import app.invite.ComposableContent
import app.invite.FlagDispatcher
import app.invite.ExecuteRunnableCoroutine
import app.invite.InviteScreen
import kotlinx.coroutines.CoroutineScope
import app.invite.DalnetorSession
import app.invite.Person
import app.ui2.AppComponents
import app.ui2.LocalAppTheme

/** The people of "Мы" (IntSwitchCallback kind 0). */
object PeopleScreens {

    /** A person's round avatar, [size] dp across (app.invite.ComposableContent, FloatIntCallback). */
    @JvmStatic
    @Composable
    fun PersonAvatar(person: Person, size: Float) = AppComponents.AvatarOrb(person.name, person.sub, size = size.dp)

    /**
     * The user's people (DalnetorSession's contacts), online first. A tap opens the person's actions
     * under the row (ActionRunner 0): call, video call, message (ActionRunner 3, 4, 5), block; a blocked
     * person's row opens the dialog to unblock (ActionRunner 2). The last row
     * hands [onOpen] "invite", to invite someone to "Мы".
     */
    @JvmStatic
    @Composable
    fun PeopleList(onOpen: (Any?) -> Unit) {
        val palette = LocalAppTheme.current
        val selected = remember { mutableStateOf<Any?>(null) }
        val blocking = remember { mutableStateOf<Any?>(null) }
        val people = DalnetorSession.getContacts().sortedByDescending { it.online }
        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Люди"))
        AppComponents.Card(contentPadding = 0.dp) {
            for ((index, person) in people.withIndex()) {
                if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.divider)
                AppComponents.SettingsRow(Icons.Outlined.Person, person.name,
                    if (person.online) LocalizedStrings.getLocalizedString("в сети") else null,
                    value = person.unread.takeIf { it > 0 }?.toString(),
                    modifier = Modifier.testTag("we.person." + person.sub), onClick = remember(person) { if (person.blocked) ActionRunner(person, blocking, 2) else ActionRunner(person, selected, 0) }::invoke)
                if ((selected.value as? Person)?.sub == person.sub && !person.blocked) personActions(person, selected, blocking)
            }
            if (people.isNotEmpty()) HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.divider)
            AppComponents.SettingsRow(Icons.Outlined.PersonAdd, LocalizedStrings.getLocalizedString("Позвать в «Мы»"),
                modifier = Modifier.testTag("we.people.invite"), onClick = { onOpen("invite") })
        }
        (blocking.value as? Person)?.let { blockDialog(it, blocking) }
    }

    /**
     * Blocking [person] (ComposableContent 0, 1), or unblocking a blocked one: the confirm hands
     * ActionHandler 0 the person and the new flag (FlagDispatcher), which saves it and reloads the people.
     */
    @Composable
    private fun blockDialog(person: Person, blocking: MutableState<Any?>) {
        val palette = LocalAppTheme.current
        AlertDialog(onDismissRequest = { blocking.value = null },
            confirmButton = {
                TextButton(remember(person) { FlagDispatcher(ActionHandler(0), person, blocking, if (person.blocked) 0 else 1) }::invoke,
                    Modifier.testTag("we.person.block.confirm"),
                    content = if (person.blocked) ({ Text(LocalizedStrings.getLocalizedString("Разблокировать"), color = palette.accent) }) else ({ Text(LocalizedStrings.getLocalizedString("Заблокировать"), color = palette.bad) }))
            },
            dismissButton = { TextButton({ blocking.value = null }) { Text(LocalizedStrings.getLocalizedString("Отмена")) } },
            title = { if (person.blocked) Text(LocalizedStrings.getLocalizedString("Разблокировать {0}?", person.name)) else ComposableContent(person, 0).invoke(currentComposer, 0) },
            text = if (person.blocked) null else ({ ComposableContent(person, 1).invoke(currentComposer, 0) }))
    }

    /**
     * The invite card of "Мы" (InviteScreen 0): a new invite is made for it (ExecuteRunnableCoroutine)
     * and shown as a QR code, a code and a link to share; a code someone else sent is taken in here.
     */
    @JvmStatic
    @Composable
    fun InviteCard(onClose: () -> Unit) {
        val invite = remember { mutableStateOf<Any?>(null) }
        val code = remember { mutableStateOf<Any?>("") }
        val error = remember { mutableStateOf<Any?>(null) }
        LaunchedEffect(Unit, ExecuteRunnableCoroutine(invite, error, null) as suspend CoroutineScope.() -> Unit)
        val context = LocalContext.current
        val palette = LocalAppTheme.current
        remember(onClose) { InviteScreen(palette, context, onClose, invite, code, error, 0) }.invoke(currentComposer, 0)
    }

    /** What can be done with [person]: call, video call, write, block (its dialog in [blocking]). */
    @Composable
    private fun personActions(person: Person, selected: MutableState<Any?>, blocking: MutableState<Any?>) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Позвонить"), modifier = Modifier.testTag("we.person.call"),
                onClick = remember(person) { ActionRunner(person, selected, 3) }::invoke)
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Видео"), secondary = true,
                onClick = remember(person) { ActionRunner(person, selected, 4) }::invoke)
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Написать"), secondary = true, modifier = Modifier.testTag("we.person.write"),
                onClick = remember(person) { ActionRunner(person, selected, 5) }::invoke)
        }
        TextButton(remember(person) { ActionRunner(person, blocking, 1) }::invoke, Modifier.padding(horizontal = 6.dp).testTag("we.person.block"),
            content = { Text(LocalizedStrings.getLocalizedString("Заблокировать"), color = LocalAppTheme.current.bad) })
    }
}
