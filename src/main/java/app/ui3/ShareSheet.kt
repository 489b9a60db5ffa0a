/*
 * Renders the vibe sheet and the dialogs it can raise, each gated by its own remembered flag or
 * nullable state. VibeSheetBody receives those holders, and each dialog's dismiss callback resets
 * its own holder. Sharing info starts as null for each vibe id and is filled by an effect. The
 * official, published, followed and saved flags are then derived from that info, and they exclude
 * one another. shareVibe decides from the same info whether to send a link, ask the owner to
 * publish, or set an error.
 */
package app.ui3

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Help
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.account.Account
import app.dialogs.AuthorDialog
import app.dialogs.PendingRunDialog
import app.dialogs.RemoveVibeDialog
import app.dialogs.SessionDialog
import app.dialogs.ShareTextEditor
import app.dialogs.VibeInfoDialog
import app.dialogs.formatName
import app.library.SavedVibes
import app.publish.PublishVibeDialog
import app.sessions.SessionInfo
import app.sessions.Sessions
import app.sharing.SharingInfo
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.theme.SheetSurface

/**
 * Vibe sheet: the vibe's content plus every dialog it can open (info, remove, publish, author,
 * pending run, share text editor, session, share and error).
 */
@Composable
fun VibeSheet(
    vibe: Vibe,
    height: Dp,
    onClose: () -> Unit,
    similar: List<Vibe> = emptyList(),
    onEdit: () -> Unit,
    initialDialog: Int = 0,
    onOpenVibe: (Vibe) -> Unit = {},
) {
    val title = vibe.title
    val id = vibe.id
    val colors = LocalAppTheme.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built-in and own vibes are shared with the generic app link.
    val isLocal = vibe.source == "builtin" || VibeIds.isOwn(id)
    // Keyed on id, so switching to another vibe resets this to null until loadSharingInfo fills it
    // again; null also stands for info that could not be loaded.
    val sharing = remember(id) { mutableStateOf<SharingInfo?>(null) }
    val showMenu = remember { mutableStateOf(false) }
    val showEditor = remember { mutableStateOf(false) }
    val showInfo = remember { mutableStateOf(false) }
    val showPublish = remember { mutableStateOf(false) }
    val showRemove = remember { mutableStateOf(false) }
    val showAuthor = remember { mutableStateOf(false) }
    // Reruns whenever initialDialog changes, and it can only raise the author dialog, since
    // showAuthor is the only flag it receives.
    LaunchedEffect(initialDialog) { openInitialDialog(initialDialog, showAuthor) }
    // Starts from ShareTexts.defaultText and is reset per id; the editor below replaces it and
    // also saves it.
    val shareText = remember(id) { mutableStateOf(ShareTexts.defaultText(context, vibe)) }
    val showShare = remember { mutableStateOf(false) }
    val copied = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val openSession = remember { mutableStateOf<SessionInfo?>(null) }
    // Computed once per id; it stays null when Sessions.find has nothing for this vibe.
    val session = remember(id) { Sessions.find(id)?.let { SessionInfo(id, title, it) } }
    LaunchedEffect(id) { loadSharingInfo(isLocal, vibe, sharing) }
    // Also keyed on Account.userId(), so the view is recorded again when a recomposition sees a
    // different user.
    LaunchedEffect(id, Account.userId()) { recordView(vibe) }
    DisposableEffect(id) { onDispose { } }

    val schedule = VibeRunner.schedules[id]
    // A schedule whose mode is "none" counts as having no schedule.
    val hasSchedule = schedule != null && schedule.mode != "none"
    val info = sharing.value
    val displayTitle = info?.title ?: title
    val isOfficial = isLocal || (info != null && info.isOfficial)
    // Example: when info is not official, isOwner is true and publication is non-null, isPublished
    // is true while isFollowed and isSaved are both false. Any official vibe forces all three to
    // false.
    val isPublished = !isOfficial && info != null && info.isOwner && info.publication != null
    val isFollowed = !isOfficial && !isPublished && info != null && !info.isOwner && info.isFollowed
    // With info still null, a vibe whose id is in SavedVibes counts as saved, because only a
    // loaded owner record excludes it.
    val isSaved = !isOfficial && (info == null || !info.isOwner) && SavedVibes.ids().contains(id)

    SheetSurface(
        Modifier.fillMaxWidth().navigationBarsPadding().height(height).padding(horizontal = Dimens.screenPadding),
        0.dp,
    ) {
        // The arguments are positional, so their order must match VibeSheetBody's parameter list
        // exactly.
        VibeSheetBody(
            vibe, similar, isPublished, isFollowed, session, hasSchedule, isSaved, onEdit, onClose,
            displayTitle, showAuthor, info, isOfficial, context, scope, sharing, copied, showShare, error,
            colors, showMenu, onOpenVibe, shareText, showEditor, showInfo, showPublish, showRemove, openSession,
        )
    }

    if (showInfo.value) {
        VibeInfoDialog(vibe, { showInfo.value = false })
    }
    if (showRemove.value) {
        RemoveVibeDialog(id, displayTitle, { showRemove.value = false }, onClose)
    }
    if (showPublish.value) {
        PublishVibeDialog(id, displayTitle, { showPublish.value = false }, { sharing.value = it })
    }
    if (showAuthor.value) {
        // The first match wins, so an official vibe never shows the owner's name. When info is
        // null, the author is null.
        val author = when {
            isOfficial -> "Tempo Hub"
            info != null && info.isOwner -> formatName("\u0432\u044b")
            else -> info?.authorName
        }
        AuthorDialog(vibe, author, { showAuthor.value = false })
    }

    // A pending run that belongs to another vibe is ignored here.
    val pending = VibeRunner.pending.value?.takeIf { it.vibeId == id }
    if (pending != null) {
        PendingRunDialog(vibe, pending.run, {}, { onClose() })
    }

    if (showEditor.value) {
        ShareTextEditor(
            title,
            vibe.description,
            vibe.steps,
            shareText.value,
            { text ->
                shareText.value = text
                // Persists the edited text, so it survives beyond this remembered state.
                ShareTexts.save(context, vibe, text)
            },
            { showEditor.value = false },
        )
    }

    // The session dialog stays open for as long as openSession is non-null; dismissing it clears
    // the value.
    openSession.value?.let { current ->
        SessionDialog(current, { openSession.value = null }, onClose)
    }

    // ShareOptions receives the same state holders, so it can close this dialog, mark the text as
    // copied or raise an error.
    if (showShare.value) {
        AlertDialog(
            onDismissRequest = { showShare.value = false },
            confirmButton = { ShareOptions(vibe, sharing, showShare, copied, error, context, displayTitle, scope) },
            dismissButton = { DialogCloseButton { showShare.value = false } },
            title = { ShareDialogTitle() },
            text = { ShareDialogText() },
        )
    }

    // Any non-null message opens this dialog, and either way of closing it sets the message back
    // to null.
    error.value?.let { message ->
        AlertDialog(
            onDismissRequest = { error.value = null },
            confirmButton = { DialogCloseButton { error.value = null } },
            text = { Text(message) },
        )
    }
}

/** Header that fades in once the content is scrolled; its title fades in over the first 72 of offset. */
@Composable
fun SheetHeader(state: SheetScrollState, modifier: Modifier) {
    val colors = LocalAppTheme.current
    // Example: an offset of 36 gives 0.5, 100 clamps to 1, and a negative offset clamps to 0.
    val fraction = (state.scrollOffset.value / 72f).coerceIn(0f, 1f)
    AnimatedVisibility(
        visible = state.isScrolled() || state.scrollOffset.value > 2f,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        CollapsedTitle(state, fraction, colors)
    }
}

fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Shares the vibe: built-in, own and official vibes get the app link, published ones their own
 * link; an owner without a link is asked to publish, otherwise an error is shown.
 */
fun shareVibe(
    isLocal: Boolean,
    context: Context,
    title: String,
    askToPublish: MutableState<Boolean>,
    error: MutableState<String?>,
    info: SharingInfo?,
) {
    // This branch runs only for a vibe that is neither local nor marked official by loaded info;
    // local or official vibes skip to the generic link.
    if (!isLocal && (info == null || !info.isOfficial)) {
        // A share URL takes priority, so an owner who already has a link shares it instead of
        // being asked to publish.
        info?.shareUrl?.let {
            shareLink(context, title, it)
            return
        }
        if (info != null && info.isOwner) {
            askToPublish.value = true
            return
        }
        // Null info here means the sharing info is missing, so a connection error is set rather
        // than a refusal.
        if (info == null) {
            error.value = "Не получилось поделиться: нет связи с Tempo Hub. Попробуйте ещё раз."
            return
        }
        // Reached when info is loaded but has no link and the user is not the owner.
        error.value = "Автор не открыл этот вайб по ссылке — поделиться им нельзя."
        return
    }
    shareLink(context, title, "https://tempohub.example")
}
