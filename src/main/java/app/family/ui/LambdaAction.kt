/*
 * Dispatches on an integer opcode to one of thirty behaviours, so one class can stand in wherever
 * a one-argument function is expected: Compose graphics and semantics blocks, result and
 * permission callbacks, effect factories and regex transforms. Receiver and payload are captured
 * when the action is built, and arg arrives at call time. Each branch casts all three to the types
 * it expects, so an opcode built with mismatched values fails with a cast exception only when
 * invoked. Opcodes 0 to 28 have their own branches and any other value takes the last one. Most
 * branches return Unit, but some return a DisposeEffect, a WebView, a word form or a new
 * LifeMapState.
 */
package app.family.ui

import app.ui.LocalizedStrings
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.connect.Team
import app.connect.TeamDetail
import app.connect.TeamRepository
import app.effects.DisposeEffect
import app.format.CountFormat
import app.home.ChipMode
import app.home.HomeBlocks as HomeLayout
import app.home.PromptRelay
import app.home.WidgetStore
import app.invite.ContactsReader
import app.invite.ContactsRequest
import app.invite.PickedContact as InviteContact
import app.invite.InviteHelper as InviteSender
import app.lira.ShortEdgeSizeListener
import app.lira.LiraManager
import app.lira.LiraPlanCard
import app.onboarding.LifeMapAnswers as LifeMapState
import app.onboarding.DraftText as LoopPlayer
import app.onboarding.NoOpTouchListener
import app.onboarding.PageWebViewClient
import app.onboarding.Question
import app.onboarding.SphereResult as QuestionProgress
import app.onboarding.QuizBank
import app.onboarding.ReadyBridge
import app.onboarding.VoiceNote
import app.paywall.LifecycleObserverAdapter
import app.paywall.TaskRunnable
import app.paywall.WalletRepository
import app.settings.MediaContentObserver
import app.settings.WatchedUris
import app.studio.Listing
import app.studio.LogoutJob
import app.text.Quadruple
import app.vault.ApiTask
import app.vault.Credentials
import app.vault.VaultEntry
import app.vault.VaultForm
import app.vault.VaultManager
import app.vault.VaultScope
import app.vibes.OpenCameraFn
import app.ui3.ResultCallback
import app.vibes.SaveCallback
import java.util.concurrent.CancellationException
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.ControlledComposition
import androidx.compose.ui.semantics.contentDescription
import androidx.core.view.WindowInsetsControllerCompat
import app.connect.Member
import app.family.ui.BuilderViewModel as ChatViewModel
import app.family.ui.DraftVersion as VersionSelection
import app.family.ui.Draft as ConnectionState
import app.family.ui.StateRefreshRunnable as ChatRunnable
import androidx.compose.runtime.Recomposer
import app.ui3.VibeManifest

/**
 * Holds the opcode together with two captured values, which are typed only by the branch that
 * reads them.
 */
class LambdaAction(
    val opcode: Int,
    val receiver: Any?,
    val payload: Any?,
) : (Any?) -> Any? {
    /**
     * Returns whatever the chosen branch produces, so callers must expect the result type that
     * matches the opcode they built.
     */
    override fun invoke(arg: Any?): Any? {
        return when (opcode) {
            // Appends the voice note to the list state and adds its text to the prompt, separated
            // by one space unless the trimmed prompt is empty. For example, prompt "  hi " and
            // note text "there" give "hi there", and an all-blank prompt gives just "there".
            0 -> { val vm = receiver as ChatViewModel; val input = payload as MutableState<List<VoiceNote>>
                val n = arg as VoiceNote
                val text = n.text
                input.value = input.value + n
                val current = vm.currentPrompt().trim()
                vm.setPrompt(if (current.isEmpty()) text else "$current $text")
                Unit
            }
            // Scales the layer on both axes by the animated value times the state value. For
            // example, an animated value of 0.8 and a state value of 1.25 give a scale of 1.0.
            1 -> { val scale = receiver as Animatable<Float, *>; val p = payload as State<Float>
                val layer = arg as GraphicsLayerScope
                val first = p.value
                layer.scaleX = scale.value * first
                val second = p.value
                layer.scaleY = scale.value * second
                Unit
            }
            // Sends an SMS invite to the captured contact's phone, with the URL supplied at call
            // time.
            2 -> { val context = receiver as Context; val contact = payload as InviteContact
                val url = arg as String
                InviteSender.sendSmsInvite(context, contact.phone, url)
                Unit
            }
            // Applies a loaded draft by clearing busy, storing it as the project and selecting the
            // captured version number. The pending2 flag is set before posting, so while it stays
            // true, further calls queue no extra StateRefreshRunnable, and the one that is queued
            // runs 2000 ms later on the main handler.
            3 -> { val vm = receiver as ChatViewModel; val selection = payload as VersionSelection
                val d = arg as ConnectionState
                vm.setBusy(false)
                vm.project.value = d
                vm.selectVersion(selection.number)
                if (!vm.pending2) {
                    vm.pending2 = true
                    vm.mainHandler.postDelayed(ChatRunnable(vm, 1), 2000L)
                }
                Unit
            }
            // Answers a geolocation prompt for the captured origin with the granted flag; passing
            // false for retain means the answer is not remembered for later requests.
            4 -> {
                (receiver as GeolocationPermissions.Callback).invoke(payload as String, arg as Boolean, false)
                Unit
            }
            // Writes a status message into the text state, using the recipient's short name on
            // success and a retry message on any failure.
            5 -> { val openCamera = receiver as OpenCameraFn; val input = payload as MutableState<String>
                val result = arg as Result<*>
                input.value = if (result.isSuccess) LocalizedStrings.getLocalizedString("Записано. {0} увидит.", openCamera.recipient.shortName()) else LocalizedStrings.getLocalizedString("Нет связи — попробуйте ещё раз.")
                Unit
            }
            // Builds a content observer whose callbacks go through a main-looper handler,
            // registers it for the watched URI without descendants, and returns a DisposeEffect
            // that holds the context and the observer, which may be null.
            6 -> { val context = receiver as Context
                val onChange = StateAction(payload, 13)
                val handler = Handler(Looper.getMainLooper())
                val contentObserver = MediaContentObserver(onChange, handler, 0)
                // Registration may fail; the effect then disposes without an observer.
                val observer = runCatching {
                    context.contentResolver.registerContentObserver(WatchedUris.observedUri, false, contentObserver)
                    contentObserver
                }.getOrNull()
                DisposeEffect(2, context, observer)
            }
            // Reports a layout copy whose search field is replaced by the chosen chip mode; the
            // captured layout itself is left unchanged.
            7 -> { val onChange = receiver as (HomeLayout) -> Unit; val layout = payload as HomeLayout
                val mode = arg as ChipMode
                onChange(layout.copy(search = mode))
                Unit
            }
            // Sets the accessibility description to the localized question text plus a suffix
            // formatted from the progress index.
            8 -> { val question = receiver as Question; val progress = payload as QuestionProgress?
                val semantics = arg as SemanticsPropertyReceiver
                val label = LocalizedStrings.pickLocalizedValue(question.text)
                // The suffix is empty when there is no progress or its index is null, so the label
                // is then read alone.
                val suffix = progress?.index?.let { CountFormat.format(it, ", ") } ?: ""
                semantics.contentDescription = label + suffix
                Unit
            }
            // On success, stores the set of member subs under the team id and replaces any earlier
            // set; toSet collapses duplicates. On failure the map is left unchanged.
            9 -> { val store = receiver as MutableMap<String, Set<String>>; val team = payload as Team
                val result = arg as Result<TeamDetail>
                result.onSuccess { detail -> store[team.id] = (detail.members as List<Member>).map { it.person.sub }.toSet() }
                Unit
            }
            // Runs the captured block first, then records the question id in ChatSession, and only
            // then submits the prompt to the relay.
            10 -> { val block = receiver as () -> Unit; val question = payload as Question
                val prompt = arg as String
                block()
                ChatSession.questionId = question.id
                PromptRelay.submit(prompt)
                Unit
            }
            // Removes the id from the pending set whatever the outcome. Only a denied result for
            // an id still present in the entries map calls onEvent, and that lookup is done while
            // holding the map's lock.
            11 -> { val contact = receiver as VibeManifest; val onEvent = payload as (VibeManifest) -> Unit
                val granted = arg as Boolean
                WidgetStore.pendingIds.value = WidgetStore.pendingIds.value - contact.id
                if (!granted) {
                    val known = synchronized(WidgetStore.entries) { WidgetStore.entries.containsKey(contact.id) }
                    if (known) onEvent(contact)
                }
                Unit
            }
            // A null key clears the card's item state and schedules an avatar update on the
            // calling thread; otherwise the card, key and scene go to a BackgroundRunnable on the
            // background executor.
            12 -> { val card = receiver as LiraPlanCard; val scene = payload as String?
                val key = arg as String?
                if (key == null) {
                    LiraManager.setItemState(card.id, null)
                    LiraManager.scheduleAvatarUpdate()
                } else {
                    LiraManager.backgroundExecutor.execute(BackgroundRunnable(card, key, scene, 11))
                }
                Unit
            }
            // Adds a lifecycle observer that carries the resume callback and returns a
            // DisposeEffect holding the owner and that observer.
            13 -> { val owner = receiver as LifecycleOwner; val onResume = payload as () -> Unit
                val observer = LifecycleObserverAdapter(0, onResume)
                owner.lifecycle.addObserver(observer)
                DisposeEffect(6, owner, observer)
            }
            // Moves the wallet task onto the repository's executor so it does not run on the
            // caller's thread.
            14 -> { val activity = receiver as Activity; val state = payload as MutableState<*>
                WalletRepository.executor.execute(TaskRunnable(0, activity, state))
                Unit
            }
            // Serves as a regex replacement transform that maps the ending captured in group 1 to
            // one of the four forms. The match must have a group 1, and any ending other than the
            // four listed returns the fallback.
            15 -> { val forms = receiver as Quadruple; val fallback = payload as String
                val match = arg as MatchResult
                // Picks the word form for the matched ending.
                when (match.groupValues[1]) {
                    "ой" -> forms.first as String
                    "ы" -> forms.second as String
                    "у" -> forms.fourth as String
                    "е" -> forms.third as String
                    else -> fallback
                }
            }
            // Marks the question as skipped, and distinct keeps a question that is already skipped
            // from being listed twice. Answers are dropped only when their key resolves to this
            // question, so keys the bank cannot resolve are kept.
            16 -> { val question = receiver as Question; val bank = payload as QuizBank
                val state = arg as LifeMapState
                val skipped = (state.skippedIds + question.id).distinct()
                val answers = state.answers.filter { (key, _) -> bank.findQuestion(key)?.id != question.id }
                state.copy(answers = answers, skippedIds = skipped)
            }
            // Builds a transparent WebView that takes no touch, click or focus, with autoplay
            // allowed and JavaScript on, and returns it.
            17 -> { val onReady = receiver as () -> Unit; val player = payload as LoopPlayer
                val context = arg as Context
                val view = WebView(context)
                view.setBackgroundColor(0)
                view.isVerticalScrollBarEnabled = false
                view.isHorizontalScrollBarEnabled = false
                view.isClickable = false
                view.isFocusable = false
                view.settings.mediaPlaybackRequiresUserGesture = false
                view.settings.javaScriptEnabled = true
                view.settings.allowContentAccess = false
                view.setOnTouchListener(NoOpTouchListener())
                // The name must match the window.DalnetorLoop check in the page script, or ready()
                // is never called back.
                view.addJavascriptInterface(ReadyBridge(onReady), "DalnetorLoop")
                view.webViewClient = PageWebViewClient(player)
                // The base URL makes relative video names resolve under the onboarding/anim
                // assets. show() inserts the new video in front and removes the older ones only
                // once it starts playing, so the previous clip stays visible until the new one
                // plays.
                view.loadDataWithBaseURL("file:///android_asset/onboarding/anim/",
                    "<html><head><style>body{margin:0;background:transparent;overflow:hidden}video{position:fixed;left:0;top:0;right:0;bottom:0;width:100%;height:100%;object-fit:contain}</style><script>function show(f){var v=document.createElement('video');v.muted=true;v.loop=true;v.autoplay=true;v.setAttribute('playsinline','');v.src=f;v.addEventListener('playing',function(){document.querySelectorAll('video').forEach(function(o){if(o!==v)o.remove()});if(window.DalnetorLoop)DalnetorLoop.ready()},{once:true});document.body.insertBefore(v,document.body.firstChild)}</script></head><body></body></html>",
                    "text/html", "utf-8", null)
                view
            }
            // Does nothing when the file is unchanged. Otherwise it records the new file and calls
            // show() only once the player is final, quoting the name as a JavaScript string
            // literal.
            18 -> { val player = receiver as LoopPlayer; val file = payload as String
                val view = arg as WebView
                if (player.text != file) {
                    player.text = file
                    if (player.isFinal) {
                        view.evaluateJavascript("show(" + JSONObject.quote(file) + ")", null)
                    }
                }
                Unit
            }
            // Decodes the picked image into a bitmap. A null URI does nothing, and any decode
            // error is logged under "Selfie" without calling onPicked.
            19 -> { val onPicked = receiver as (Bitmap) -> Unit; val context = payload as Context
                val uri = arg as Uri?
                if (uri != null) {
                    val result = runCatching {
                        if (Build.VERSION.SDK_INT >= 28) {
                            ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri), ShortEdgeSizeListener())
                        } else {
                            // Read the bounds first, then decode downsampled to about 1024 px.
                            val bounds = BitmapFactory.Options()
                            bounds.inJustDecodeBounds = true
                            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                            // Integer division on the shorter edge gives, for a 4000 by 3000
                            // image, 3000 / 1024 = 2, so the image decodes at about 2000 by 1500.
                            // Any image whose shorter edge is below 2048 keeps a sample size of 1.
                            val sampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / 1024)
                            context.contentResolver.openInputStream(uri)?.use {
                                val options = BitmapFactory.Options()
                                options.inSampleSize = sampleSize
                                BitmapFactory.decodeStream(it, null, options)
                            }
                        }
                    }
                    val error = result.exceptionOrNull()
                    if (error != null) {
                        Log.w("Selfie", error.toString())
                    }
                    val bitmap = result.getOrNull()
                    if (bitmap != null) {
                        onPicked(bitmap)
                    }
                }
                Unit
            }
            // Stores the chosen listing and then launches LogoutJob(2, null) in the captured
            // scope.
            20 -> { val scope = receiver as CoroutineScope; val selected = payload as MutableState<Listing>
                val listing = arg as Listing
                selected.value = listing
                scope.launch(block = LogoutJob(2, null))
                Unit
            }
            // Removes the team from teamsById only on success, passes the result to the callback
            // in either case and then reloads teams.
            21 -> { val onResult = receiver as ResultCallback; val teamId = payload as String
                val result = arg as Result<Unit>
                if (result.isSuccess) {
                    TeamRepository.teamsById.value = TeamRepository.getTeamsById() - teamId
                }
                onResult.invoke(result)
                TeamRepository.reloadTeam(null, true)
                Unit
            }
            // Adds or replaces this team's JSON in a new map, so the state receives a new value
            // instead of a mutated one.
            22 -> { val team = receiver as Team; val state = payload as MutableState<Map<String, JSONObject>>
                val json = arg as JSONObject
                state.value = state.value + (team.id to json)
                Unit
            }
            // Decrypts the bytes after the IV and reads login and password, using an empty string
            // for any missing field. mapCatching turns a failed cipher result or any decrypt or
            // parse exception into a failure for onResult.
            23 -> { val onResult = receiver as (Result<Credentials>) -> Unit; val data = payload as ByteArray
                val cipherResult = arg as Result<Cipher>
                // The first 12 bytes hold the IV.
                val result = cipherResult.mapCatching { cipher ->
                    val bytes = cipher.doFinal(data, 12, data.size - 12)
                    val json = JSONObject(String(bytes, Charsets.UTF_8))
                    Credentials(json.optString("login", ""), json.optString("password", ""))
                }
                onResult(result)
                Unit
            }
            // Encrypts the credentials and Base64-encodes the IV placed in front of the
            // ciphertext, the layout that opcode 23 splits back apart.
            24 -> { val args = receiver as CapturedArgs; val credentials = payload as Credentials
                val cipherResult = arg as Result<Cipher>
                val encrypted = cipherResult.mapCatching { cipher ->
                    val bytes = cipher.doFinal(credentials.toJsonBytes())
                    val iv = cipher.iv
                    Base64.encodeToString(iv + bytes, Base64.NO_WRAP)
                }
                val onSaved = args.onSaved as SaveCallback
                val vaultId = args.vaultId as String
                val account = args.account as String
                val label = args.label as String
                val activity = args.activity as FragmentActivity
                val items = args.items as List<*>
                val form = args.form as VaultForm?
                val error = encrypted.exceptionOrNull()
                // The vault API task runs only when encryption succeeded; otherwise the same error
                // goes straight to onSaved.
                if (error == null) {
                    VaultManager.worker.execute(ApiTask(vaultId, account, label, encrypted.getOrThrow(), activity, items as List<VaultScope>, form, onSaved))
                } else {
                    onSaved.invoke(Result.failure(error))
                }
                Unit
            }
            // Forwards the captured entry to the callback and ignores arg.
            25 -> { val onDone = receiver as (VaultEntry) -> Unit; val entry = payload as VaultEntry
                onDone(entry)
                Unit
            }
            // With permission granted it reads contacts for the request; when denied it completes
            // the request's key with a SecurityException failure.
            26 -> { val context = receiver as Context; val request = payload as ContactsRequest
                if (arg as Boolean) {
                    ContactsReader.read(context, request)
                } else {
                    request.handler.complete(request.key, Result.failure(SecurityException("denied")))
                }
                Unit
            }
            // Saves the current light-status-bar flag, applies darkIcons when it is non-null and
            // returns a DisposeEffect holding the controller and the saved flag. When the view's
            // context is not an Activity, both are null and nothing changes.
            27 -> { val view = receiver as View; val darkIcons = payload as Boolean?
                val activity = view.context as? Activity
                val window = activity?.window
                val controller = if (window != null) WindowInsetsControllerCompat(window, view) else null
                val previous: Any? = if (controller != null) controller.isAppearanceLightStatusBars else null
                if (controller != null && darkIcons != null) {
                    controller.isAppearanceLightStatusBars = darkIcons
                }
                DisposeEffect(11, controller, previous)
            }
            // Records the read on the composition and also adds it to the optional set; a null arg
            // throws before either step.
            28 -> { val recorder = receiver as ControlledComposition; val listener = payload as MutableScatterSet<Any>?
                recorder.recordReadOf(arg!!)
                listener?.add(arg)
                Unit
            }
            else -> { val recomposer = receiver as Recomposer; val cause = payload as Throwable?
                val error = arg as Throwable?
                synchronized(recomposer) {
                    // Under the recomposer's lock, attaches a non-cancellation error to the cause
                    // as suppressed, and only when a cause exists.
                    if (cause != null) {
                        val suppressed = if (error is CancellationException) null else error
                        if (suppressed != null) {
                            cause.addSuppressed(suppressed)
                        }
                    }
                    // Cancels the recomposer in every case, whether or not a cause or an error was
                    // given.
                    recomposer.cancel()
                }
                Unit
            }
        }
    }
}
