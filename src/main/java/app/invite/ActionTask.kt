/*
 * Runs one of many small UI and service actions picked by an integer task id, casting the single
 * untyped argument to whatever that branch expects. invoke runs the branch at once on the caller's
 * thread and returns either Unit or a computed value, so an id paired with an argument of the
 * wrong type fails with ClassCastException. Branches act on shared singletons such as
 * DalnetorSession, LiraManager, SamplePlayer, ShopApi, DeepLinkParser and VaultManager, usually by
 * assigning new values to their observable state. Any id outside 0 to 28 falls into the final
 * branch.
 */
package app.invite

import android.content.BroadcastReceiver
import androidx.compose.runtime.MutableFloatState
import android.media.MediaPlayer
import androidx.core.os.bundleOf
import androidx.compose.runtime.saveable.Saver
import app.lira.LiraManager
import app.call.Call
import app.lira.LocalAttachment
import app.lira.LiraCallManager
import app.lira.VoiceSession
import app.call.AlertManager
import app.call.CallErrand
import app.call.StateHolder
import app.studio.AuthorInfo
import app.studio.CreatorLink
import app.studio.DeepLinkParser
import app.studio.Listing
import app.studio.Movement
import app.studio.StudioLink
import androidx.compose.runtime.Recomposer
import app.studio.syncVibesJob
import app.studio.VibeLink
import app.family2.FamilyMember
import app.onboarding.DictationController
import app.onboarding.ListeningState
import app.onboarding.OnboardingStore
import app.onboarding.Persona
import app.onboarding.PlayerCompletionListener as PlayerListener
import app.onboarding.SamplePlayer
import app.onboarding.SelfieCamera
import app.onboarding.VoiceNote
import app.home.AppStateHolders
import app.shop.ShopApi
import app.family.SphereInfo
import app.dispatch.DispatchRunnable
import app.ui.LocalizedStrings
import app.update.AppUpdater
import app.update.DownloadState
import app.vault.FormSheet
import app.vault.VaultForm
import app.vault.VaultManager
import app.vault.VaultRequest
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * taskId selects the branch in invoke, and arg is that branch's input, cast without checks.
 */
class ActionTask(val taskId: Int, val arg: Any?) : () -> Any? {

    override fun invoke(): Any? {
        when (taskId) {
            // Finishing the pending result tells the system the receiver's asynchronous work is
            // done, so it should run once per result.
            0 -> {
                (arg as BroadcastReceiver.PendingResult).finish()
                return Unit
            }
            1 -> {
                val payload = arg as org.json.JSONObject
                // A response without a "kit" object makes getJSONObject throw JSONException, which
                // reaches the caller.
                return VibeStore.parseState(DalnetorSession.request("POST", "/api/comm/kits", payload).getJSONObject("kit"))
            }
            2 -> {
                (arg as MutableFloatState).floatValue = 0.0f
                return Unit
            }
            3 -> {
                val room = arg as Room
                DalnetorSession.open(RoomRoute(room.id))
                return Unit
            }
            4 -> {
                val errand = arg as CallErrand
                AlertManager.launch(errand.title, true)
                return Unit
            }
            5 -> {
                val requester = arg as p0.o_2
                runCatching { p0.o_2.b(requester) }
                return Unit
            }
            // Returns the size plus one, so a list of 3 items gives 4.
            6 -> return (arg as ArrayList<*>).size + 1
            7 -> {
                val sphere = arg as SphereInfo
                AppStateHolders.setMessage("Вайб для семьи — сфера «" + sphere.name + "»: " + sphere.desc)
                return Unit
            }
            8 -> {
                val member = arg as FamilyMember
                // listOf keeps a null sub as a one-element list whose firstOrNull is null, so a
                // call starts only when sub is non-null.
                val items = listOf(member.sub)
                val first = items.firstOrNull()
                if (first != null) {
                    DalnetorSession.pendingCalls = items
                    DalnetorSession.startCall(first, true)
                }
                return Unit
            }
            9 -> return (arg as J0.K0).a()
            10 -> return (arg as List<*>).size + 1
            11 -> {
                // A non-null call is put into StateHolder, while a null argument refreshes the
                // shop instead.
                val errandLink = arg as Call?
                if (errandLink != null)
                    StateHolder.setState(errandLink)
                else
                    ShopApi.refreshShop()
                return Unit
            }
            12 -> {
                val attachment = arg as LocalAttachment
                val id = attachment.localId
                // Assigns a new filtered list so observers see a change, and every entry sharing
                // the localId is removed, duplicates included.
                LiraManager.pendingActions.value = LiraManager.pendingActionList().filter { it.localId != id }
                return Unit
            }
            13 -> {
                // Ссылка на lateinit-переменную сессии
                val ref = arg as Ref.ObjectRef<*>
                // A null element means the variable was never assigned, which is reported just
                // like reading an uninitialized lateinit property.
                val session = (ref.element
                    ?: throw UninitializedPropertyAccessException("lateinit property l has not been initialized")) as VoiceSession
                // The identity check stops calls only if this session is still the current one, so
                // a stale task cannot end a newer session.
                if (LiraCallManager.currentSession() === session) {
                    LiraCallManager.stop()
                    LiraCallManager.setActive(false)
                }
                return Unit
            }
            14 -> {
                val note = arg as VoiceNote
                // Tapping the note that is playing stops it, and any other note stops the current
                // playback first and then starts its own file.
                val playingId = SamplePlayer.playerState.value as String?
                val noteId = note.id
                if (playingId == noteId) {
                    SamplePlayer.stopPlayer()
                } else {
                    SamplePlayer.stopPlayer()
                    val file = note.file
                    if (file != null) {
                        // created is captured before setDataSource and prepare, so a player that
                        // throws in either step is released and nothing starts.
                        var created: MediaPlayer? = null
                        val player = runCatching {
                            MediaPlayer().also { created = it }.apply {
                                setDataSource(file.absolutePath)
                                prepare()
                            }
                        }.onFailure { created?.release() }.getOrNull()
                        if (player != null) {
                            // Storing the player and setting the state to noteId lets the next tap
                            // on the same note match playingId and stop it.
                            player.setOnCompletionListener(PlayerListener(0))
                            player.start()
                            SamplePlayer.player = player
                            SamplePlayer.playerState.value = noteId
                        }
                    }
                }
                return Unit
            }
            15 -> {
                val dictation = arg as DictationController
                // Paused resumes listening and any other state pauses; the inner check repeats the
                // outer one.
                if (dictation.state == ListeningState.Paused) {
                    if (dictation.state == ListeningState.Paused) {
                        val recorder = dictation.ar
                        if (recorder != null) {
                            // A failure in startRecording is ignored, and the state still switches
                            // to Listening.
                            runCatching { recorder.startRecording() }
                        }
                        dictation.state = ListeningState.Listening
                        dictation.startedAt = System.currentTimeMillis()
                        dictation.handler.post(dictation.ticker)
                        dictation.syncState()
                    }
                } else {
                    dictation.pause()
                }
                return Unit
            }
            16 -> {
                val persona = arg as Persona
                // copy keeps every other saved onboarding field and replaces only the persona.
                OnboardingStore.save(OnboardingStore.current().copy(persona = persona.id))
                return Unit
            }
            17 -> {
                val selfieCamera = arg as SelfieCamera
                // The facing flag is flipped and the camera is restarted so the new lens takes
                // effect, with readyState false until it reports ready again.
                selfieCamera.useFrontCamera = !selfieCamera.useFrontCamera
                selfieCamera.readyState.value = false
                selfieCamera.stopCamera()
                selfieCamera.startCamera()
                return Unit
            }
            18 -> {
                val error = arg as Throwable?
                ShopApi.busy.value = false
                if (error != null) {
                    ShopApi.errorMessage.value = error.message ?: LocalizedStrings.getLocalizedString("Не получилось")
                }
                return Unit
            }
            19 -> {
                val scope = arg as CoroutineScope
                val stack = DeepLinkParser.pendingLinks
                // Pops the newest pending link when there is one, then launches syncVibesJob in
                // the given scope either way.
                if (!stack.isEmpty()) {
                    stack.removeAt(stack.lastIndex)
                }
                @Suppress("UNCHECKED_CAST")
                scope.launch { syncVibesJob() }
                return Unit
            }
            20 -> {
                val listing = arg as Listing
                DeepLinkParser.enqueueLink(StudioLink(listing.vibeId, listing.name))
                return Unit
            }
            21 -> {
                val author = arg as AuthorInfo
                DeepLinkParser.enqueueLink(CreatorLink(author.person.handle))
                return Unit
            }
            22 -> {
                val movement = arg as Movement
                DeepLinkParser.enqueueLink(VibeLink(movement.vibeId))
                return Unit
            }
            23 -> {
                // Only the Offer state starts an update, and every other state just hides the
                // dialog.
                if (arg as DownloadState == DownloadState.Offer)
                    AppUpdater.startUpdate()
                else
                    AppUpdater.setShowDialog(false)
                return Unit
            }
            24 -> {
                val form = arg as VaultForm
                VaultManager.setState(FormSheet(form))
                return Unit
            }
            25 -> {
                val request = arg as VaultRequest
                // The request is removed by id, the sheet is closed, and then the request goes to
                // the worker as dispatch task 14.
                val current = VaultManager.requests.value as List<VaultRequest>
                VaultManager.requests.value = current.filter { it.id != request.id }
                VaultManager.setState(null)
                VaultManager.worker.execute(DispatchRunnable(14, request))
                return Unit
            }
            26 -> {
                val recomposer = arg as Y.v0_2
                // recomposer.v() is read under the lock on recomposer.b, and if the state held in
                // t is at or below ShuttingDown a CancellationException caused by recomposer.d is
                // thrown instead.
                val continuation = synchronized(recomposer.b) {
                    val derived = recomposer.v()
                    if ((recomposer.t.value as Recomposer.State) <= Recomposer.State.ShuttingDown) {
                        val cancellation = CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                        cancellation.initCause(recomposer.d)
                        throw cancellation
                    }
                    derived
                }
                // The continuation is resumed with Unit only after the lock is released.
                if (continuation != null) {
                    (continuation as kotlin.coroutines.Continuation<Unit>).resumeWith(Result.success(Unit))
                }
                return Unit
            }
            27 -> return androidx.lifecycle.P.g(arg as androidx.lifecycle.b0_2)
            28 -> {
                val holder = arg as h0.a_2
                val saver = holder.n
                // A null q throws IllegalArgumentException, and otherwise the value is saved with
                // saver n as the receiver.
                val value = holder.q ?: throw IllegalArgumentException("Value should be initialized")
                return with(saver) { holder.save(value) }
            }
            else -> {
                val registryHolder = arg as h0.i_2
                // The empty bundle is filled by o.b, and a bundle still empty afterwards returns
                // null rather than an empty bundle.
                val bundle = bundleOf()
                registryHolder.o.b(bundle)
                return if (!bundle.isEmpty) bundle else null
            }
        }
    }
}
