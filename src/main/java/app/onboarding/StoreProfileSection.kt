package app.onboarding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.studio.ProfileSnapshot
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import it.dalnetor.app.DalnetorAccount

/**
 * The store part of "Me": the author's name and handle once the profile is loaded; before that
 * "loading" while signed in, else a sign-in prompt that asks for a Vibe do ID sign-in.
 */
@Composable
fun StoreProfileSection(profile: ProfileSnapshot?, loggedIn: Boolean, theme: ColorPalette) {
    val context = LocalContext.current
    AppComponents.SectionCard(LocalizedStrings.getLocalizedString("Мой профиль")) {
        if (profile != null) {
            val person = profile.profile.person
            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp).testTag("me.store.person"), verticalAlignment = Alignment.CenterVertically) {
                AppComponents.AvatarOrb(person.name, person.handle, size = 32.dp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(person.name, color = theme.textPrimary, style = createTextStyle(AppComponents.titleMedium))
                    Text(LocalizedStrings.getLocalizedString("@{0} · мой профиль", person.handle), color = theme.textSecondary, style = createTextStyle(AppComponents.bodySmall))
                }
            }
        } else if (loggedIn) {
            Text(LocalizedStrings.getLocalizedString("Загружаю…"), Modifier.padding(14.dp), color = theme.textSecondary, style = createTextStyle(AppComponents.body))
        } else {
            Text(
                LocalizedStrings.getLocalizedString("Войдите, чтобы публиковать"),
                Modifier.fillMaxWidth().clickable { DalnetorAccount.whenSignedIn(context) {} }.padding(horizontal = 14.dp, vertical = 10.dp).testTag("me.store.login"),
                color = theme.accent,
                style = createTextStyle(AppComponents.body),
            )
        }
    }
}
