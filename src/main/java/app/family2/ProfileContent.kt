package app.family2

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.invite.ActionTask
import app.studio.Listing
import app.studio.LoginButtonContent
import app.studio.ProfileSnapshot
import app.ui.LoadResult
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle

/**
 * The author's profile page: a sign-in note when [needsLogin], "opening" while the first load
 * runs, a retry when it failed (a retry bumps [reloadKey]), else the author with their bio and
 * their published and unlisted vibes. [refreshing] is cleared once a reload has an outcome.
 */
@Composable
fun ProfileContent(
    needsLogin: Boolean,
    profile: ProfileSnapshot?,
    result: State<LoadResult<ProfileSnapshot?>?>,
    theme: ColorPalette,
    reloadKey: MutableIntState,
    context: Context,
    refreshing: MutableState<Boolean>,
) {
    LaunchedEffect(result.value) { if (result.value != null) refreshing.value = false }
    if (needsLogin) {
        AppComponents.EmptyState(
            null,
            LocalizedStrings.getLocalizedString("Ваш профиль автора"),
            LocalizedStrings.getLocalizedString("Войдите с Vibe do ID, чтобы публиковать. Собранное Лирой появится здесь — его можно показать по ссылке или выложить в Store."),
        )
        // The sign-in card: a failed sign-in's message, and the Vibe do ID button.
        val loginError = remember { mutableStateOf<String?>(null) }
        Column(Modifier.fillMaxWidth().testTag("me.login-card")) { LoginButtonContent(context, loginError, theme) }
    } else if (profile == null && result.value == null) {
        Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
            Text(LocalizedStrings.getLocalizedString("Открываю…"), color = theme.muted)
        }
    } else if (profile == null) {
        AppComponents.EmptyState(
            null,
            LocalizedStrings.getLocalizedString("Профиль не открылся"),
            result.value?.error?.message,
        )
        AppComponents.PrimaryButton(
            LocalizedStrings.getLocalizedString("Повторить"),
            modifier = Modifier.fillMaxWidth().testTag("me.profile.retry"),
        ) {
            refreshing.value = true
            reloadKey.intValue += 1
        }
    } else {
        val person = profile.profile.person
        Column(
            Modifier.fillMaxWidth().testTag("me.profile"),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AppComponents.AvatarOrb(person.name, person.handle, size = 64.dp)
            Text(person.name, color = theme.ink, style = createTextStyle(AppComponents.headingSmall))
            Text("@" + person.handle, color = theme.muted, style = createTextStyle(AppComponents.labelMedium))
            if (profile.profile.bio.isNotBlank()) {
                Text(profile.profile.bio, color = theme.ink, textAlign = TextAlign.Center, style = createTextStyle(AppComponents.body))
            }
        }
        ListingSection(LocalizedStrings.getLocalizedString("Опубликовано"), profile.listings, theme)
        ListingSection(LocalizedStrings.getLocalizedString("По ссылке"), profile.unlisted, theme)
    }
}

@Composable
private fun ListingSection(title: String, items: List<*>, theme: ColorPalette) {
    val listings = items.filterIsInstance<Listing>()
    if (listings.isEmpty()) return
    AppComponents.SectionCard(title) {
        for (listing in listings) {
            // A tap opens the listing's studio (ActionTask 20: a studio link).
            Column(Modifier.fillMaxWidth().clickable(onClick = ActionTask(20, listing) as () -> Unit).padding(horizontal = 14.dp, vertical = 10.dp).testTag("me.listing.${listing.vibeId}")) {
                Text(listing.name, color = theme.ink, style = createTextStyle(AppComponents.labelLarge))
                Text(
                    LocalizedStrings.getPluralString(listing.installs, "{n} установка|{n} установки|{n} установок") + " · " +
                        LocalizedStrings.getPluralString(listing.views, "{n} просмотр|{n} просмотра|{n} просмотров"),
                    color = theme.muted,
                    style = createTextStyle(AppComponents.bodySmall),
                )
            }
        }
    }
}
