package app.ui

import app.home.LoadItemsCoroutine
import app.home.LoadUnseenItem
import app.home.MapCardIcon
import app.home.QuizCardIcon
import app.family2.SharingContentLambda
import app.home.SearchComponents
import app.home.StoreCardIcon
import app.home.VibeCardIcon
import app.home.WidgetCardIcon
import app.home.openSphereMap
import app.home.openStore
import app.home.openVibe
import app.home.openWidget
import app.home.startQuiz
import app.onboarding.OnboardingComposables
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.onboarding.QuizPlanner
import app.onboarding.Sphere2
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.cardStyle
import app.ui4.ResourceStrings
import app.invite.AccountSession
import app.studio.VibeCard
import app.family.ui.DispatchAction
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

@Composable
fun EmptyHomeContent(sphere: Sphere2) {
    // Read on every recomposition, so persona and answers below reflect the current onboarding
    // state.
    val state = OnboardingStore.current()

    val sphereId = sphere.id
    val nameMap = sphere.name

    // Store vibe loaded for this Sphere.
    var unseen = remember(sphereId) { mutableStateOf<VibeCard?>(null) }

    // Re-runs when the Sphere id changes; the remembered state above is also keyed on it, so a new
    // Sphere starts from null and never shows the previous Sphere's vibe.
    LaunchedEffect(sphereId) { LoadUnseenItem(sphere, unseen) }

    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        OnboardingComposables.personaHeader(state.persona)

        OnboardingComposables.drawLabel(
            ResourceStrings.formatLocalized("home.empty.bubble", "sphere" to ResourceStrings.pickLocalizedValue(nameMap))
        )

        // 1. A widget this Sphere has already taken wins outright.
        val prefix = InstalledApps.getApps()
        // Stays null unless a manifest is installed, belongs to this Sphere and is in the hidden
        // set; the first such manifest in getApps order wins.
        var snapshot: VibeManifest? = null
        for (manifest in prefix) {
            if (InstalledApps.isInstalled(manifest.id) && manifest.sphere == sphereId) {
                val hideIds = InstalledApps.getHiddenIds()
                if (hideIds.contains(manifest.id)) {
                    snapshot = manifest
                    break
                }
            }
        }
        // With no personas the quiz step is skipped entirely.
        val quiz = OnboardingData.getPersonas()
        // Widget and quiz cards are exclusive: a matched widget suppresses the quiz card, but the
        // store card below is always added.
        if (snapshot != null) {
            EmptyStateCard(
                content = { WidgetCardIcon(snapshot, sphere) },
                title = snapshot.name,
                subtitle = ResourceStrings.formatLocalized("home.empty.builtin"),
                buttonLabel = ResourceStrings.formatLocalized("home.empty.take"),
                onClick = { openWidget(snapshot) })
        } else if (quiz != null) {
            // 2. The first quiz for this Sphere that has a title.
            val pending = QuizPlanner.pendingQuizzes(sphereId, state.answers, quiz).firstOrNull { it.title != null }
            // Only the first titled quiz is tried; if its localized title is empty, no quiz card
            // is shown rather than falling through to a later quiz.
            val quizTitle = pending?.title?.let { ResourceStrings.pickLocalizedValue(it) }
            if (pending != null && !quizTitle.isNullOrEmpty()) {
                EmptyStateCard(
                    content = { QuizCardIcon(sphere) },
                    title = quizTitle,
                    subtitle = ResourceStrings.pickLocalizedValue(pending.topic) + " \u00b7 " +
                        ResourceStrings.formatLocalized("home.empty.lira"),
                    buttonLabel = ResourceStrings.formatLocalized("home.empty.build"),
                    onClick = { startQuiz(quizTitle, pending) })
            }
        }
        // 3. A vibe from the store, or a pointer to the store.
        val currentVibe = unseen.value
        // Null until LoadUnseenItem fills the state, so the store pointer shows first and may be
        // replaced once loading finishes.
        if (currentVibe != null) {
            EmptyStateCard(
                content = { VibeCardIcon(currentVibe, sphere) },
                title = currentVibe.name,
                subtitle = currentVibe.tagline + " \u00b7 Store",
                buttonLabel = ResourceStrings.formatLocalized("home.empty.take"),
                onClick = { openVibe(currentVibe) })
        } else {
            // A null button label makes the card show a trailing arrow instead of a button.
            EmptyStateCard(
                content = { StoreCardIcon(sphere) },
                title = ResourceStrings.formatLocalized("home.empty.store"),
                subtitle = ResourceStrings.formatLocalized("home.empty.storeSub"),
                buttonLabel = null as String?,
                onClick = { openStore() })
        }

        // The tag includes the Sphere id so each Sphere's map card can be found separately in
        // tests.
        Box(modifier = Modifier.testTag("home-empty-map-" + sphereId)) {
            EmptyStateCard(
                content = { MapCardIcon(sphere) },
                title = ResourceStrings.formatLocalized("home.empty.map", "sphere" to ResourceStrings.pickLocalizedValue(nameMap)),
                subtitle = ResourceStrings.formatLocalized("home.empty.mapSub"),
                buttonLabel = null as String?,
                onClick = { openSphereMap(sphere) })
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmptyStoreSheet(
    showHidden: Boolean = true,
    isOwner: Boolean = true,
    dismiss: () -> Unit,
) {
    val colors = LocalAppTheme.current
    val hideIds = InstalledApps.getHiddenIds()

    // 1. apps in the hidden set, only when showHidden is on
    val none: List<VibeManifest> = emptyList()
    // Hidden apps are listed only when showHidden is on; otherwise the list is empty.
    val filtered = if (showHidden) InstalledApps.getApps().filter { hideIds.contains(it.id) } else none

    // 2. remote vibes, without the ones already installed
    var remote = remember { mutableStateOf<List<DispatchAction>?>(null) }
    val selected = remember { mutableStateOf<String?>(null) }
    val search = remember { mutableStateOf<String?>(null) }

    // Reloads when the owner flag or the login state changes, so the remote list follows the
    // current account.
    LaunchedEffect(isOwner, AccountSession.isLoggedIn()) { LoadItemsCoroutine(isOwner, remote, selected) }

    // Ids of every manifest getApps returns, whether or not isInstalled reports it.
    val mSet = InstalledApps.getApps().map { it.id }.toSet()
    // Before the first load finishes the remote state is null and is treated as an empty list.
    val loaded = remote.value ?: emptyList()
    val result: ArrayList<DispatchAction> = ArrayList<DispatchAction>()
    for (vibe in loaded) {
        // A remote entry is dropped when its argument matches a local app id.
        if (!mSet.contains(vibe.argument)) {
            result.add(vibe)
        }
    }
    val mergedVibes = result

    ModalBottomSheet(onDismissRequest = dismiss, containerColor = colors.background) {
        SharingContentLambda(dismiss, showHidden, colors, filtered, isOwner, mergedVibes, selected, remote, search)
    }
}

@Composable
fun EmptyBackground(modifier: Modifier) {
    val surface = LocalAppTheme.current.background
    // Gradient runs from fully transparent at the top to 86% of the background colour at the
    // bottom, fading content under the search area.
    Box(
        modifier
            .fillMaxWidth()
            .height((SearchComponents.TotalGap + 36).dp)
            .background(
                Brush.verticalGradient(
                    listOf(
                        surface.copy(alpha = 0f),
                        surface.copy(alpha = 0.86f)
                    )
                )
            )
    )
}

@Composable
fun EmptyStateCard(
    content: @Composable () -> Unit,
    title: String,
    subtitle: String,
    buttonLabel: String?,
    onClick: () -> Unit
) {
    val colors = LocalAppTheme.current
    val fonts = LocalFontFamily.current
    val shape = RoundedCornerShape(Dimens.cornerRadius)

    // Clip comes before clickable so the press ripple stays inside the rounded shape; padding
    // comes after, so the padded area is still clickable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .cardStyle()
            .clip(shape)
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
        Spacer(Modifier.width(12.dp))
        // Weight 1 lets the text take the remaining width, so the trailing button or arrow keeps
        // its size and long titles ellipsize after two lines.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                title,
                color = colors.ink,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = fonts, letterSpacing = 0.em)
            )
            Text(
                subtitle,
                color = colors.muted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = fonts, letterSpacing = 0.em)
            )
        }
        Spacer(Modifier.width(4.dp))

        if (buttonLabel != null) {
            Box(
                modifier = Modifier
                    .height(32.dp)
                    .clip(CircleShape)
                    .background(colors.accent)
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                val labelStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = fonts, letterSpacing = 0.em)
                // Overrides the style's weight 500 with SemiBold, which is weight 600.
                Text(buttonLabel, color = colors.accentInk, style = labelStyle.copy(fontWeight = FontWeight.SemiBold))
            }
        } else {
            Icon(trailingArrowIcon(), contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.faint)
        }
    }
}
