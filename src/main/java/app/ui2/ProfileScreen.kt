/*
 * Builds the centered profile column: a tappable avatar with a dropdown menu, the name and a
 * subtitle, an action button, then a stack of glass cards for the account, agents, money, drafts,
 * list navigation and settings, and a closing username line. Every MutableState parameter comes
 * from the caller. This function writes selectedTab, reads phoneState, and hands the rest to child
 * composables. Some cards depend on DalnetorSession: agents on isLoggedIn(), money on a non-null
 * access token, and the drafts save is keyed to that token. OnboardingStore supplies the avatar's
 * fallback name and decides whether the reminder setting appears.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family.ui.DraftsStore
import app.invite.DalnetorSession
import app.onboarding.currentStep
import app.onboarding.OnboardingStore
import app.ui.LocalizedStrings
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhotoCamera
import app.family2.ClickHandler
import app.family2.SettingsContentLambda
import app.ui.showReminderSetting
import it.dalnetor.app.DalnetorAccount

// Content of the "me" screen, shown inside ScreenScroll.
@Composable
internal fun ColumnScope.ProfileScreen(
    username: String,
    colors: ColorPalette,
    profile: DalnetorAccount.Profile?,
    selectedTab: MutableState<Boolean>,
    isOwner: Boolean,
    context: Context,
    phoneState: MutableState<String?>,
    bindingState: MutableState<String?>,
    agentsState: MutableState<Boolean>,
    moneyState: MutableState<Boolean>,
    draftsState: MutableState<Boolean>,
    listState: MutableState<Boolean>,
    favoritesState: MutableState<Boolean>,
    settingsState: MutableState<Boolean>,
    photoState: MutableState<Boolean>,
    linksState: MutableState<Boolean>,
    hashtagState: MutableState<Boolean>,
    filterState: MutableState<Boolean>,
) {
    Column(
        Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 6.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Remembered, so the menu's open state survives recomposition but resets when
        // ProfileScreen leaves composition.
        val expanded = remember { mutableStateOf(false) }
        // A tap anywhere on the avatar toggles the menu. The test tag and content description use
        // the same id, so tests can find the avatar by either.
        Box(
            Modifier.clickable { expanded.value = !expanded.value }
                .testTag("me.avatar")
                .semantics { contentDescription = "me.avatar" }
        ) {
            // Placed inside the avatar Box so the menu anchors to it. A dismiss request always
            // closes the menu instead of toggling it.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false }
            ) {
                AvatarMenuItems(colors, expanded)
            }
            // With no profile, the name falls back to the onboarding name and the subject is null.
            AppComponents.AvatarOrb(profile?.displayName ?: OnboardingStore.current().name, profile?.subject, size = 76.dp)
            // Small round badge in the avatar's bottom-right corner
            Box(
                Modifier.align(Alignment.BottomEnd)
                    .size(26.dp)
                    .clip(CircleShape)
                    .background(colors.background)
                    .padding(2.dp)
                    .clip(CircleShape)
                    .background(colors.primary),
                contentAlignment = Alignment.Center
            ) {
                // Decorative icon with a null description, so accessibility services rely on the
                // enclosing Box's description.
                Icon(
                    Icons.Outlined.PhotoCamera,
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = colors.onAccent
                )
            }
        }
        // When profile is null, the string is looked up by its key through LocalizedStrings.
        Text(
            text = profile?.displayName
                ?: LocalizedStrings.getLocalizedString("Гость"),
            color = colors.text,
            style = TextStyle(
                fontSize = 24.sp,
                fontWeight = FontWeight(800),
                fontFamily = LocalFontFamily.current,
                letterSpacing = (-0.02).em
            )
        )
        // There are three cases. An email is shown if present. A null profile shows the localized
        // local-only storage note. A profile without an email shows the fixed text in the else
        // branch.
        Text(
            text = profile?.email ?: if (profile == null) {
                LocalizedStrings.getLocalizedString("Всё хранится только на этом телефоне")
            } else {
                "Vibe do ID"
            }, color = colors.muted,
            style = createTextStyle(AppComponents.bodySmall)
        )
        // The button only sets selectedTab to true; whatever reacts to that flag lives with the
        // caller.
        ProfileActionButton(onClick = { selectedTab.value = true })
        glassCard(spec = 0f) {
            AccountCardContent(profile, isOwner, context, colors, phoneState, bindingState)
        }
        // The phone line appears below the account card only while phoneState holds a non-null
        // value.
        phoneState.value?.let { phone ->
            Text(
                text = phone, color = colors.hint,
                style = createTextStyle(AppComponents.bodySmall)
            )
        }
        // Agents use isLoggedIn(), while money below uses a non-null access token. The two checks
        // are separate, so the cards can appear independently.
        if (DalnetorSession.isLoggedIn()) {
            glassCard(Modifier.testTag("me.agents"), spec = 0f) {
                AgentsRow(agentsState, false)
            }
        }
        FixesFooter()
        if (DalnetorSession.getAccessToken() != null) {
            glassCard(Modifier.testTag("me.money"), spec = 0f) {
                MoneyRow(moneyState, false)
            }
        }
        // The token is read during composition, so a change to it re-keys the effect below.
        val draftsToken = DalnetorSession.getAccessToken()
        // Runs saveDrafts once on first composition and again each time the token value changes,
        // for example from null to a token after login. It does not run on every recomposition.
        LaunchedEffect(draftsToken) {
            DraftsStore.saveDrafts()
        }
        glassCard(Modifier.testTag("me.drafts"), spec = 0f) {
            DraftsRow(draftsState, false)
        }
        // The ClickHandler is given this card's scope, along with the selectedTab, list,
        // favorites, settings, photo and links states.
        glassCard(Modifier.testTag("me-list"), spec = 0f) {
            ClickHandler(
                colors,
                selectedTab,
                listState,
                favoritesState,
                settingsState,
                photoState,
                linksState
            ).invoke(this)
        }
        // The reminder setting is shown only while currentStep finds a pending onboarding step.
        if (currentStep(OnboardingStore.current()) != null) showReminderSetting()
        app.ui.TourScreens.showTipsHint()
        glassCard(spec = 0f) {
            SettingsContentLambda(colors, hashtagState as MutableState<Any?>, filterState as MutableState<Any?>).invoke(this, currentComposer, 0)
        }
        // Closing accent line that shows the username passed in by the caller.
        Text(
            text = "Vibe do $username",
            modifier = Modifier.fillMaxWidth(),
            color = colors.accent,
            textAlign = TextAlign.Center,
            style = createTextStyle(AppComponents.bodySmall)
        )
    }
}
