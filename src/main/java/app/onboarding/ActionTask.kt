/*
 * Packs many small click handlers into one callable: each instance holds up to three captured
 * values and an integer kind, and invoke casts the slots to the types that branch expects and runs
 * it. Most branches write Compose MutableState fields, call a passed callback, or hand work to
 * repository, sync, share or store helpers. Kind 21 swaps a composer's change list and reader
 * around a block and restores them in finally blocks, and any kind not listed builds a trace from
 * a slot writer and an error context. Slot order differs between constructors, so a caller must
 * pick the constructor whose layout matches the casts of the chosen branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.onboarding

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.Anchor
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SlotReader
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.buildTrace
import androidx.compose.runtime.changelist.ChangeList
import androidx.compose.runtime.changelist.OperationErrorContext
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import app.ui.LocalizedStrings
import app.ui.UiComponents
import app.home.AppStateHolders
import app.home.VibeDeleteRequest
import app.shop.ShopStoreInfo
import app.connect.Connect
import app.connect.Invite
import app.connect.Member
import app.connect.Pending
import app.connect.SharedVibe
import app.connect.TeamDetail
import app.connect.TeamRepository
import app.connect.TeamTask
import app.vault.VaultManager
import app.vault.VaultRequest
import app.family.ui.Actions
import app.ui3.FixAsk
import app.ui3.FixMark
import app.ui3.FixRequestStore
import app.ui3.HeaderButton
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import app.ui3.VibeSync
import app.ui3.WebSession

// Shared body for several no-argument callbacks: [kind] picks the branch and
// the three slots hold the values that branch captured.
class ActionTask(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : () -> Any? {

    /**
     * Puts the state in the third slot, where branches such as 0 read their MutableState.
     */
    constructor(kind: Int, state: MutableState<*>, first: Any?, second: Any?) :
        this(first = first, second = second, third = state, kind = kind)

    /**
     * Same layout as the primary constructor but with kind first; the trailing flag only selects
     * this overload and is not kept.
     */
    constructor(kind: Int, third: Any?, first: Any?, second: Any?, ignored: Boolean) :
        this(first = first, second = second, third = third, kind = kind)

    /**
     * Stores the text in the first slot, where branch 7 reads a name and branch 0 a key.
     */
    constructor(kind: Int, second: Any?, third: Any?, text: String) :
        this(first = text, second = second, third = third, kind = kind)

    /**
     * Always uses kind 21; the last argument only selects this overload and is not kept.
     */
    constructor(composer: ComposerImpl, changes: ChangeList, reader: SlotReader, ignored: Any?) :
        this(first = composer, second = changes, third = reader, kind = 21)

    /**
     * Each branch casts its slots without checks, so a slot holding the wrong type throws
     * ClassCastException here. Only the fallback branch returns a value; every numbered branch
     * ends with Unit.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val key = first as String
                val action = second as () -> Unit
                val messageState = third as MutableState<String>
                val note = messageState.value
                // Stores the state's current text as the entry's completed value before the action
                // runs, so the action sees the updated entry.
                StepFollowupScheduler.updateEntry(key) { copy(completedValue = note) }
                action()
            }}
            1 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val ctx = third as Context
                val key = first as String
                val outcome = second as () -> Unit
                // The step is recorded as done before the outcome callback runs.
                StepFollowupScheduler.recordStepAnswer(ctx, key, ChainStatus.done)
                outcome()
            }}
            2 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val onConfirm = second as () -> Unit
                val key = first as String
                val step = third as TodayStep
                onConfirm()
                // The title becomes the key, a colon and the localized step text; for example, key
                // "d3" gives "d3: " followed by that text. This happens after the confirm
                // callback.
                AppStateHolders.setTitle("$key: " + LocalizedStrings.pickLocalizedValue(step.definition.text))
            }}
            3 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val selected = third as MutableState<Int?>
                val onDone = first as Function2<Int, String?, Unit>
                val noteState = second as MutableState<String?>
                // Does nothing while no option is selected; otherwise it passes the selection and
                // the current note, which may be null.
                selected.value?.let { onDone.invoke(it, noteState.value) }
            }}
            4 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val option = first as OptionResult
                val confirmed = third as MutableState<Boolean?>
                val confirmedOption = second as MutableState<Int?>
                // Marks the choice as confirmed and remembers which option it was.
                confirmed.value = true
                confirmedOption.value = option.option
            }}
            5 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val option = first as OptionResult
                val onDone = second as Function2<Int, String?, Unit>
                val noteState = third as MutableState<String?>
                // A null option skips the callback entirely.
                option.option?.let { onDone.invoke(it.toInt(), noteState.value) }
            }}
            6 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val store = first as ShopStoreInfo
                val idState = third as MutableState<String?>
                val addressState = second as MutableState<String?>
                val storeId = store.id
                // The store id is always written. The second state is only written for ids
                // containing that substring and otherwise keeps its previous value.
                idState.value = storeId
                if (storeId.contains("nyc")) addressState.value = "350 5th Ave, New York"
            }}
            7 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val url = third as String
                val name = first as String
                val ctx = second as Context
                // Shares the localized line with the name filled in, followed by the url on its
                // own line.
                UiComponents.shareText(
                    ctx,
                    LocalizedStrings.getLocalizedString("{0} — маленькое приложение в Vibe do", name) + "\n" + url
                )
            }}
            8 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val clip = first as ClipboardManager
                val code = second as Connect
                val copied = third as MutableState<String?>
                // Copies only the code string, then puts a localized confirmation message into the
                // state.
                clip.setText(AnnotatedString(code.code))
                copied.value = LocalizedStrings.getLocalizedString("Код скопирован")
            }}
            9 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val team = first as TeamDetail?
                val invite = second as Invite
                val ctx = third as Context
                val teamName = team?.team?.name
                // If the team or its inner team or name is missing, the message falls back to the
                // generic team invite; both forms carry the invite code and url.
                val msg = if (teamName != null) {
                    LocalizedStrings.getLocalizedString(
                        "Зову в «{0}» в Vibe do. Код: {1}\n{2}",
                        teamName, invite.code, invite.url
                    )
                } else {
                    LocalizedStrings.getLocalizedString(
                        "Зову в команду в Vibe do. Код: {0}\n{1}",
                        invite.code, invite.url
                    )
                }
                // Opens the system chooser for a plain-text share, with a localized title.
                ctx.startActivity(
                    android.content.Intent.createChooser(
                        android.content.Intent(android.content.Intent.ACTION_SEND)
                            .setType("text/plain").putExtra(android.content.Intent.EXTRA_TEXT, msg),
                        LocalizedStrings.getLocalizedString("Позвать в команду")
                    )
                )
            }}
            10 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val target = first as Member
                val currentState = third as MutableState<Member?>
                val showSwitchState = second as MutableState<Boolean?>
                // Switches to the picked member and closes the switcher.
                currentState.value = target
                showSwitchState.value = false
            }}
            11 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val shared = first as SharedVibe
                val onOpen = second as Function1<VibeManifest, Unit>
                val status = third as MutableState<String?>
                // A tap reacts only for active vibes or the user's own; for any other vibe nothing
                // happens.
                if (shared.status == "on" || shared.mine) {
                    // A vibe that is already installed is opened directly through the callback.
                    val installed = InstalledApps.apps().firstOrNull { it.id == shared.vibeId }
                    if (installed != null) onOpen(installed)
                    else {
                        // Listed as active but not in the local catalog yet:
                        // start a resync so a second tap can open it.
                        VibeSync.startSync()
                        status.value = LocalizedStrings.getLocalizedString(
                            "Вайб загружается — нажмите ещё раз через секунду"
                        )
                    }
                }
            }}
            12 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val shared = first as SharedVibe
                val preview = third as MutableState<SharedVibe?>
                val showInstall = second as MutableState<SharedVibe?>
                // Closes the preview before opening the install dialog for the same vibe.
                preview.value = null
                showInstall.value = shared
            }}
            13 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val uid = first as String
                val onError = third as Function1<Any?, Unit>
                val task = second as TeamTask
                // Sends the inverted done flag, so each tap toggles the task; errors go to the
                // callback.
                TeamRepository.updateMember(uid, task.id, !task.done, onError)
            }}
            14 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val pending = first as Pending
                val codeState = third as MutableState<String?>
                val onConfirmed = second as Function1<Any?, Unit>
                // The code stays in state while confirmation is pending. The callback clears it
                // before passing the result on.
                codeState.value = pending.code
                TeamRepository.confirmCode(pending.code) { result ->
                    codeState.value = null
                    onConfirmed(result)
                }
            }}
            15 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val request = first as VaultRequest
                val loadingState = third as MutableState<Boolean?>
                val resultState = second as MutableState<Any?>
                // Sets loading and clears the old result before starting; the result callback
                // reverses both. The load runs through runAsync, keyed by the item id.
                loadingState.value = true
                resultState.value = null
                val onResult: (Any?) -> Unit = { result ->
                    loadingState.value = false
                    resultState.value = result
                }
                VaultManager.runAsync(request.item.id) { VaultManager.load(request, onResult) }
            }}
            16 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val state = first as WebSession
                val fallback = second as Intent?
                val ctx = third as Context
                // Clears any earlier error before trying the fallback intent.
                state.error.value = null
                // Only http or https values of browser_fallback_url are kept, so no other scheme
                // is loaded in the web view.
                val fallbackUrl = fallback?.getStringExtra("browser_fallback_url")
                    ?.takeIf { it.startsWith("https://") || it.startsWith("http://") }
                try {
                    // A null intent goes straight to the catch path, just as an intent that no
                    // activity can handle would.
                    if (fallback == null) throw android.content.ActivityNotFoundException()
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                    // activity.
                    ctx.startActivity(fallback.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: Exception) {
                    // Any exception from the start leads here: the url is loaded in the web view
                    // if one was kept, otherwise a short toast is shown.
                    if (fallbackUrl != null) state.webView?.loadUrl(fallbackUrl)
                    else Toast.makeText(
                        ctx,
                        "На телефоне нет приложения, которое это откроет", Toast.LENGTH_SHORT
                    ).show()
                }
            }}
            17 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val onAction = first as Function1<Any?, Unit>
                val visibleState = third as MutableState<Boolean?>
                val item = second as HeaderButton
                // Hides the menu before passing the button id to the action.
                visibleState.value = false
                onAction(item.id)
            }}
            18 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val actionsByLocale = first as Actions?
                val outcome = second as () -> Unit
                val visibleState = third as MutableState<Boolean?>
                visibleState.value = false
                // The menu is hidden in every case. The outcome and subtitle run only when both
                // the actions object and its text are non-null.
                actionsByLocale?.let { a -> a.text?.let { text -> outcome(); AppStateHolders.setSubtitle(text) } }
            }}
            19 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val target = first as VibeDeleteRequest
                val visibleState = third as MutableState<Boolean?>
                val requestState = second as MutableState<VibeDeleteRequest?>
                // Hides the dialog and records which vibe is to be deleted.
                visibleState.value = false
                requestState.value = target
            }}
            20 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val vibe = first as VibeManifest
                val mark = second as FixMark
                val draftState = third as MutableState<Any?>
                // Clears the local draft and sets the shared selected draft to a new request for
                // this vibe and mark.
                draftState.value = null
                FixRequestStore.selectedDraft.value = FixAsk(vibe.id, mark)
            }}
            21 -> {
            // Runs against another change list and slot reader, restoring the
            // composer's previous state on the way out.
            run {
                val context = first as ComposerImpl
                val block = second as ChangeList
                val group = third as SlotReader
                // Each swapped field is restored in its own finally block in reverse order. The
                // composer's change list, reader, overrides and provider updates are therefore put
                // back even when the inner block throws.
                val writer = context.changeListWriter
                val previousChanges = writer.changeList
                try {
                    writer.changeList = block
                    val previousReader = context.reader
                    val previousCountOverrides = context.nodeCountOverrides
                    val previousProviderUpdates = context.providerUpdates
                    // Clears overrides and provider updates so the block starts without the outer
                    // group's values.
                    context.nodeCountOverrides = null
                    context.providerUpdates = null
                    try {
                        context.reader = group
                        val previousImplicitRootStart = writer.implicitRootStart
                        try {
                            // implicitRootStart is turned off only for the block; the finally
                            // block restores it.
                            writer.implicitRootStart = false
                            // The wrapped block never completes normally.
                            throw NullPointerException()
                        } finally {
                            writer.implicitRootStart = previousImplicitRootStart
                        }
                    } finally {
                        context.reader = previousReader
                        context.nodeCountOverrides = previousCountOverrides
                        context.providerUpdates = previousProviderUpdates
                    }
                } finally {
                    writer.changeList = previousChanges
                }
            }}
            else -> {
            run {
                val recomposeScope = first as Anchor?
                val sourceSafeOffset = second as SlotWriter
                val groupOfAddress = third as OperationErrorContext
                // With an anchor, the writer moves by the distance from its current group to the
                // anchor's index. Without one it stays where it is.
                if (recomposeScope != null) {
                    sourceSafeOffset.advanceBy(
                        sourceSafeOffset.anchorIndex(recomposeScope) - sourceSafeOffset.currentGroup
                    )
                }
                val trace = sourceSafeOffset.buildTrace(null, sourceSafeOffset.currentGroup, null)
                // The offset of the last trace entry becomes the parent offset passed to the error
                // context's frames.
                val parent = trace.lastOrNull()?.groupOffset
                var frames = groupOfAddress.buildStackTrace(parent)
                // The first frame is replaced only when there is both a parent offset and at least
                // one frame; copy(null, parent) sets its first two properties to null and that
                // offset.
                if (parent != null && frames.isNotEmpty()) {
                    // The first outer frame points at this group's offset.
                    val head = frames.first()
                    val rest = frames.drop(1)
                    frames = listOf(head.copy(null, parent)) + rest
                }
                // The result is the slot trace followed by the adjusted frames.
                return trace + frames
            }}
        }
        // Every numbered branch reaches this line; only the fallback branch returns earlier.
        return Unit
    }
}
