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
import app.invite.ActionRunner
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
     * under the row (ActionRunner 0): call, video call, message (ActionRunner 3, 4, 5). The last row
     * hands [onOpen] "invite", to invite someone to "Мы".
     */
    @JvmStatic
    @Composable
    fun PeopleList(onOpen: (Any?) -> Unit) {
        val palette = LocalAppTheme.current
        val selected = remember { mutableStateOf<Any?>(null) }
        val people = DalnetorSession.getContacts().sortedByDescending { it.online }
        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Люди"))
        AppComponents.Card(contentPadding = 0.dp) {
            for ((index, person) in people.withIndex()) {
                if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.divider)
                AppComponents.SettingsRow(Icons.Outlined.Person, person.name,
                    if (person.online) LocalizedStrings.getLocalizedString("в сети") else null,
                    value = person.unread.takeIf { it > 0 }?.toString(),
                    modifier = Modifier.testTag("we.person." + person.sub), onClick = remember(person) { ActionRunner(person, selected, 0) }::invoke)
                if ((selected.value as? Person)?.sub == person.sub) personActions(person, selected)
            }
            if (people.isNotEmpty()) HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.divider)
            AppComponents.SettingsRow(Icons.Outlined.PersonAdd, LocalizedStrings.getLocalizedString("Позвать в «Мы»"),
                modifier = Modifier.testTag("we.people.invite"), onClick = { onOpen("invite") })
        }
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

    /** What can be done with [person]: call, video call, write. */
    @Composable
    private fun personActions(person: Person, selected: MutableState<Any?>) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Позвонить"), modifier = Modifier.testTag("we.person.call"),
                onClick = remember(person) { ActionRunner(person, selected, 3) }::invoke)
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Видео"), secondary = true,
                onClick = remember(person) { ActionRunner(person, selected, 4) }::invoke)
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Написать"), secondary = true, modifier = Modifier.testTag("we.person.write"),
                onClick = remember(person) { ActionRunner(person, selected, 5) }::invoke)
        }
    }
}
