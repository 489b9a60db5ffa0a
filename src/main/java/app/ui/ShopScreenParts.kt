package app.ui

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.home.AccessLevel
import app.home.ShareTarget
import app.invite.visibilityLabel
import app.family.ui.LambdaAction
import app.studio.Listing
import app.studio.MessageBus
import app.studio.ProfileSnapshot
import app.studio.StoreApi
import app.studio.StoreCache
import app.studio.Studio
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The studio screens (ShopScreens.kt) call a vibe's store listing a studio; these map their names
// onto app.studio's models and write the share sheet they open.

/** The listings of the author that the store shows. */
@Suppress("UNCHECKED_CAST")
val ProfileSnapshot.ownStudios: List<Listing> get() = listings as List<Listing>

/** The author's listings opened only by link. */
@Suppress("UNCHECKED_CAST")
val ProfileSnapshot.sharedStudios: List<Listing> get() = unlisted as List<Listing>

val Listing.id: String get() = vibeId

/** The listing the studio summary belongs to. */
val Studio.studio: Listing? get() = listing

private val visibilities = listOf("public", "unlisted", "private")

/**
 * The share sheet of [target]: who sees the listing (the owner picks; "private" is saved, the Store
 * and the link go out through MessageBus's share sheet; either, once done, is reported to [onChanged]) and its link to send.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareSheet(target: ShareTarget, onDismiss: () -> Unit, onChanged: () -> Unit) {
    val theme = LocalAppTheme.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val profile = StoreCache.profile.value
    val known = profile?.let { (it.ownStudios + it.sharedStudios).firstOrNull { l -> l.vibeId == target.id } }
    val listing = remember(target.id) { mutableStateOf(known) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = theme.background) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding).padding(bottom = 16.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(target.name, color = theme.text, style = createTextStyle(AppComponents.title))
            val current = listing.value?.visibility ?: "private"
            if (target.access == AccessLevel.OWN) {
                for (visibility in visibilities) {
                    Row(
                        Modifier.fillMaxWidth().clickable(enabled = !busy.value && visibility != current) {
                            error.value = null
                            // Every value except "private" goes through MessageBus: its sheet (showShareSheet)
                            // checks the vibe for personal data, offers a clean copy and name ideas, then shares.
                            if (visibility != "private") {
                                MessageBus.show(target.id, target.name, visibility) { LambdaAction(20, scope, listing)(it); onChanged() }
                            } else {
                                busy.value = true
                                scope.launch {
                                    val changed = withContext(Dispatchers.IO) { runCatching { StoreApi.setVisibility(target.id, visibility) } }
                                    changed.onSuccess { listing.value = it; onChanged() }.onFailure { error.value = it.errorMessage() }
                                    busy.value = false
                                }
                            }
                        }.testTag("share-visibility-$visibility"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = visibility == current, onClick = null)
                        Text(visibilityLabel(visibility), color = theme.text, style = createTextStyle(AppComponents.body))
                    }
                }
            }
            val message = error.value
            if (message != null) Text(message, color = theme.bad, style = createTextStyle(AppComponents.bodySmall))
            val url = listing.value?.url
            if (url != null && current != "private") {
                AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Отправить ссылку"), false, Modifier.testTag("share-link")) {
                    runCatching {
                        context.startActivity(
                            Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                }
            }
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Готово"), true, Modifier.testTag("share-done"), onDismiss)
        }
    }
}
