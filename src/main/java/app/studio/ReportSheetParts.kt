package app.studio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import app.components.ActionButton
import app.dispatch.TaggedRunnable
import app.home.ItemKind
import app.home.RestoreSupport
import app.home.VibeDeleteRequest
import app.ui3.InstalledApps

/** The report sheet's main button: the accent sheet button, dimmed while [enabled] is false. */
@Composable
internal fun PrimaryCta(text: String, enabled: Boolean = true, modifier: Modifier = Modifier, onClick: () -> Unit) =
    ActionButton(text, true, enabled, modifier, onClick)

/** The report text's placeholder: ProfileFieldContent's details label, the content DetailsLambdas wraps. */
internal val ReportTextPlaceholder: @Composable () -> Unit = { ProfileFieldContent.detailsSlot.invoke(currentComposer, 0) }

/** Hides the reported app [appId] from home (it stays installed), then [onDone]. */
internal fun hideFromHome(appId: String, onDone: () -> Unit) {
    InstalledApps.setHidden(appId, true)
    onDone()
}

/**
 * Deletes the reported app [appId] ([name]) as the vibe menu does (TaggedRunnable 17: on the server, then off
 * the phone, with its undo). [deleting] shows while it runs; a failure goes to [errorText], a success closes the
 * sheet ([onDone]) and tells the caller ([onDeleted]).
 */
internal fun deleteApp(
    appId: String, name: String, deleting: MutableState<Boolean>, errorText: MutableState<String?>,
    onDone: () -> Unit, onDeleted: () -> Unit,
) {
    deleting.value = true
    errorText.value = null
    val kind = if (StoreApi.getInstalled().contains(appId)) ItemKind.STORE else ItemKind.OWN
    RestoreSupport.executor.execute(TaggedRunnable(17, VibeDeleteRequest(appId, name, kind), { result: Result<Any?> ->
        deleting.value = false
        val error = result.exceptionOrNull()
        if (error != null) errorText.value = error.message ?: error.toString() else { onDone(); onDeleted() }
    }))
}
