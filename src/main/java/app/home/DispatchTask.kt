/*
 * Dispatches small UI and background actions from one callable object: the integer kind picks a
 * branch, and target and payload are cast to whatever that branch expects, so a mismatched pair
 * fails with a ClassCastException only when invoke runs. Branches range from plain callbacks and
 * state assignments to long-running audio capture and playback loops, a store load and a posted
 * JSON shop rule. invoke returns a Studio for kind 15, a Boolean for any kind not matched
 * explicitly, and Unit otherwise.
 */
package app.home

import java.net.HttpURLConnection
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Density
import app.onboarding.LifeMapAnswers
import okio.ByteString.Companion.toByteString
import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject
import android.graphics.Bitmap
import android.media.AudioRecord
import android.media.AudioTrack
import android.os.Process
import app.connect.Device
import app.connect.Member
import app.connect.Pending
import app.connect.ResetTipsAction
import app.connect.Team
import app.connect.TeamRepository
import app.connect.TeamTask
import app.invite.ActionCallback
import app.lira.Cart
import app.lira.Labeled
import app.lira.LiraManager
import app.lira.LiraThread
import app.lira.VibeBuild as VibeBuildLink
import app.lira.VoiceSession
import app.onboarding.ActionInvoker
import app.onboarding.ActionLambda
import app.onboarding.Contour
import app.onboarding.OnbState
import app.onboarding.OnboardingStore
import app.onboarding.Question
import app.onboarding.SelfieCamera
import app.onboarding.SpeechPlayer
import app.onboarding.Sphere
import app.onboarding.Sphere2
import app.onboarding.UiCallback
import app.shop.ShopApi
import app.shop.ShopOrder
import app.shop.ShopStoreInfo
import app.studio.CreatorProfile
import app.studio.ProfileException
import app.studio.StoreApi
import app.studio.Studio
import app.studio.Vibe
import app.tour.TourManager
import app.tour.TourStep
import app.ui.LocalizedStrings
import app.ui.UiComponents
import app.ui2.AppMode
import app.ui3.ProgressData as DragState
import app.ui3.FixRequestStore
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import app.ui3.WebSession
import app.vault.VaultItem
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.min
import java.util.concurrent.TimeUnit

/**
 * Runs one of several small UI actions, selected by [kind], on [target] and [payload].
 */
@Suppress("UNCHECKED_CAST")
class DispatchTask(val kind: Int, val target: Any?, val payload: Any?) : () -> Any {

    /**
     * Builds a kind 11 task: the callback becomes target and the camera becomes payload, matching
     * the casts in that branch.
     */
    constructor(camera: SelfieCamera, onBitmap: (Bitmap) -> Unit) : this(11, onBitmap, camera)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                (target as (Any?) -> Any?).invoke(payload)
            }

            1 -> {
                (target as ScreenConfig).onClick?.invoke(payload as WidgetAction)
            }

            2 -> {
                (target as () -> Any?)()
                // Runs the callback first, then switches the page to a Sphere built from the
                // Sphere2 id.
                AppStateHolders.setPageState(Sphere((payload as Sphere2).id))
            }

            3 -> {
                TeamRepository.updateMember(
                    (target as Team).id,
                    (payload as TeamTask).id, true,
                    UiCallback(6),
                )
            }

            4 -> {
                (target as (Any?) -> Any?).invoke(((payload as Labeled) as VibeBuildLink).prompt)
            }

            5 -> {
                UiComponents.openUrl((target as Context), (payload as Cart).openUrl)
            }

            6 -> {
                val voiceState = target as VoiceSession
                val recorder = payload as AudioRecord
                // -19 is the Android urgent-audio thread priority, so capture gets scheduled ahead
                // of ordinary threads.
                Process.setThreadPriority(-19)
                val bytBuf = ByteArray(640)
                // Nothing ever writes into silent, so it stays zero-filled for the whole loop.
                val silent = ByteArray(640)
                try {
                    while (!voiceState.closed) {
                        val read = recorder.read(bytBuf, 0, 640)
                        // A negative read is an AudioRecord error and ends the loop; a zero read
                        // just retries.
                        if (read <= 0) {
                            if (read < 0) break
                            continue
                        }
                        // With no socket, the chunk just read is dropped, not queued.
                        val socket = voiceState.webSocket ?: continue
                        // while muted, zeros of the same length are sent instead of the recording
                        socket.send((if (voiceState.isReady) silent else bytBuf).toByteString(0, read))
                    }
                } finally {
                    // Each call is wrapped separately so release still runs if stop throws.
                    runCatching { recorder.stop() }
                    runCatching { recorder.release() }
                }
            }

            7 -> {
                val voiceState = target as VoiceSession
                val track = payload as AudioTrack
                Process.setThreadPriority(-19)
                try {
                    while (!voiceState.closed) {
                        val chunk = voiceState.audioQueue
                            .poll(100, TimeUnit.MILLISECONDS) ?: continue
                        // Captured once per chunk so that a session switch part-way through a
                        // chunk is caught inside the lock.
                        val session = voiceState.sessionId
                        var offset = 0
                        while (offset < chunk.size && !voiceState.closed) {
                            // -1 means the session changed or closed while writing
                            val written = synchronized(voiceState.lock) {
                                if (session != voiceState.sessionId || voiceState.closed) {
                                    return@synchronized -1
                                }
                                val count =
                                    track.write(chunk, offset, min(chunk.size - offset, 960), 1)
                                if (count > 0) {
                                    // Adds half the byte count, counting two bytes as one unit,
                                    // e.g. 960 bytes written adds 480.
                                    voiceState.playbackThreshold += (count / 2).toLong()
                                }
                                count
                            }
                            if (written < 0) break
                            if (written == 0) {
                                // Zero means the track took nothing; sleeping 5 ms avoids spinning
                                // on the lock until it has room.
                                Thread.sleep(5L)
                            }
                            offset += written
                        }
                    }
                } finally {
                    // Taken under the same lock as the writes, so no write can overlap the pause,
                    // flush and release.
                    synchronized(voiceState.lock) {
                        runCatching {
                            track.pause()
                            track.flush()
                        }
                        runCatching { track.release() }
                    }
                }
            }

            8 -> {
                val tintState = target as LiraThread
                val transform = tintState.id
                // Messages and status are reset and the chat reloaded only when switching threads
                // or when history is not yet loaded; reopening a loaded thread keeps its messages.
                if (LiraManager.currentThreadId() != transform ||
                    !LiraManager.historyLoaded
                ) {
                    LiraManager.setThreadId(transform)
                    LiraManager.setMessages(emptyList())
                    LiraManager.setStatus(null)
                    LiraManager.historyLoaded = false
                    LiraManager.refreshChat(false)
                }
                (payload as () -> Any?)()
                AppStateHolders.setScreen(AppMode.Lira)
            }

            9 -> {
                (target as () -> Any?)()
                (payload as () -> Any?)()
            }

            10 -> {
                val actionState = target as () -> Any?
                val atomicJsonElement = payload as LifeMapAnswers
                val stateHolder = OnboardingStore.current()
                // Saves the map stamped finished with the current time in ms before running the
                // callback, so the callback sees the finished map in the store.
                val currentState = System.currentTimeMillis()
                OnboardingStore.save(
                    stateHolder.copy(
                        map = atomicJsonElement.copy(finished = currentState),
                    ),
                )
                actionState()
            }

            11 -> {
                // If the texture view or its bitmap is missing, or the copy yields null, the
                // branch returns Unit without calling the callback; otherwise the callback gets an
                // immutable ARGB_8888 copy.
                val base = payload as SelfieCamera
                (target as (Any?) -> Any?).invoke(
                    base.textureView?.bitmap?.copy(Bitmap.Config.ARGB_8888, false) ?: return Unit,
                )
            }

            12 -> {
                val playerState = target as OnbState
                val question = payload as Question
                // Speaks the question text in its localized variant, using the onboarding state's
                // speed and voice.
                SpeechPlayer.speak(playerState.speed,
                    playerState.voice,
                    LocalizedStrings.pickLocalizedValue(question.text),
                )
            }

            13 -> {
                val deviceState = target as ShopStoreInfo
                val nativeHex = payload as String
                // A store ref containing "nyc" selects the first item list, the English title and
                // America/New_York; any other ref gets the second list, the other title and
                // Asia/Tbilisi.
                val stateHolder = if (deviceState.ref.contains("nyc")) {
                    listOf("milk-gal" to 1, "eggs-12" to 1, "bread-sour" to 1, "bananas-lb" to 3, "coffee-12" to 1)
                } else {
                    listOf("milk-32-2l" to 1, "eggs-10" to 1, "bread-shoti" to 2, "matsoni-500" to 2, "cheese-sulguni" to 1, "tomatoes-1kg" to 1, "cucumbers-1kg" to 1, "apples-1kg" to 1, "coffee-250" to 1, "pasta-500" to 1, "avocado" to 2)
                }
                val weekSlot = JSONArray()
                for (deviceHex in stateHolder) {
                    val unreadState = deviceHex.first;
                    val strokeColor = deviceHex.second
                    val loadedState = JSONObject();
                    loadedState.put("sku", unreadState);
                    loadedState.put("qty", strokeColor)
                    // Only the pasta-500 item carries a note.
                    if (unreadState == "pasta-500") {
                        loadedState.put("note", "из «Что поесть?» · не хватало")
                    }
                    weekSlot.put(loadedState)
                }
                val atomicNum = JSONObject();
                atomicNum.put("title", if (deviceState.ref.contains("nyc")) "Weekly groceries" else "Закупка на неделю");
                atomicNum.put("store", deviceState.ref);
                atomicNum.put("items", weekSlot)
                // The address string is nested, so the body holds address: {address: ...}.
                val diagram = JSONObject();
                diagram.put("address", nativeHex);
                atomicNum.put("address", diagram)
                val timestampMs = JSONObject();
                // The schedule is weekdays [5] at 08:00 in the chosen timezone, sent as is.
                timestampMs.put("weekdays", JSONArray().put(5));
                timestampMs.put("time", "08:00");
                timestampMs.put("timezone", if (deviceState.ref.contains("nyc")) "America/New_York" else "Asia/Tbilisi");
                atomicNum.put("schedule", timestampMs)
                // The body is {title, store, items: [{sku, qty, note?}], address, schedule}; the
                // shop is refreshed after the POST call returns.
                ShopApi.sendRequest("POST", atomicNum, "/api/lira/shop/rules")
                ShopApi.refreshShop()
            }

            14 -> {
                val strokeColor = target as ShopOrder
                val loadedState = payload as ShopOrder
                val requestState = ShopApi.lastOrderHolder
                // The held last order is replaced only when its id matches the old order's id,
                // while lastOrderState is set to the new order in every case.
                if ((requestState.value as ShopOrder?)?.id == strokeColor.id) {
                    ShopApi.setLastOrder(loadedState)
                }
                ShopApi.lastOrderState.value = loadedState
            }

            15 -> {
                val pressedState = target as String
                return try {
                    val opaque = payload as MutableIntState
                    // The int held by the state is passed first and the target string second.
                    StoreApi.loadStudio(opaque.intValue, pressedState)
                } catch (ex: ProfileException) {
                    // a missing profile shows as an empty studio
                    if (ex.code != HttpURLConnection.HTTP_NOT_FOUND)
                        // Any code other than 404 propagates to the caller.
                        throw ex
                    Studio(
                        listing = null,
                        views = 0,
                        installs = 0,
                        conversion = null,
                        versions = emptyList(),
                        series = emptyList(),
                    )
                }
            }

            16 -> {
                // Shares the localized template filled with the creator's name, then a newline and
                // the profile URL, or nothing after the newline when the URL is null.
                UiComponents.shareText(
                    (target as Context),
                    LocalizedStrings.getLocalizedString(
                        "{0} — маленькие приложения в Vibe do",
                        (payload as CreatorProfile).person.name,
                    ) + "\n" + ((payload as CreatorProfile).url ?: ""),
                )
            }

            17 -> {
                // Same format as kind 16, using the vibe card's name and URL.
                UiComponents.shareText(
                    (target as Context),
                    LocalizedStrings.getLocalizedString(
                        "{0} — маленькое приложение в Vibe do",
                        (payload as Vibe).card.name,
                    ) + "\n" + ((payload as Vibe).card.url ?: ""),
                )
            }

            18 -> {
                val providerState = target as String
                // Unhides the app before running the callback.
                InstalledApps.setHidden(providerState, false)
                (payload as () -> Any?)()
            }

            19 -> {
                // Kinds 19 to 21 and 27 only put the target into the given state holder.
                val holder = payload as MutableState<Device?>
                holder.value = target as Device
            }

            20 -> {
                val holder = payload as MutableState<Member?>
                holder.value = target as Member
            }

            21 -> {
                val holder = payload as MutableState<TeamTask?>
                holder.value = target as TeamTask
            }

            22 -> {
                val pendingState = payload as MutableState<String?>
                // The code is stored before the async call starts; the callback gets the same
                // holder, cast to MutableState<Boolean?>.
                pendingState.value = (target as Pending).code
                TeamRepository.runAsync(
                    ActionInvoker(
                        (target as Pending).code, 11,
                    ), ActionCallback(15, ResetTipsAction(pendingState as MutableState<Boolean?>, 9)),
                )
            }

            23 -> {
                val distanceStamp = (target as Ref.LongRef).element
                // Dividing by density turns pixels into dp, e.g. x = -120 px at density 2 becomes
                // -60 dp.
                val currentKey = (payload as Density).density
                // the packed offset holds x in the high and y in the low 32 bits
                val x = Float.fromBits((distanceStamp shr 32).toInt()) / currentKey
                val y = Float.fromBits((distanceStamp and 0xFFFFFFFFL).toInt()) / currentKey
                // In the Spheres step, a leftward drag past 40 dp that is more horizontal than
                // vertical sets progress to 1 and schedules the ActionLambda after 700 ms;
                // otherwise, in the Search step, a downward drag over 50 dp that is more vertical
                // than horizontal advances the tour. With x = -60 dp and y = 10 dp in Spheres, the
                // else branch runs.
                when {
                    TourManager.tourStateValue !== TourStep.Spheres || x >= -40f || abs(
                        x,
                    ) <= abs(y)
                    -> if (TourManager.tourStateValue == TourStep.Search && y > 50f && y > abs(x)) {
                        TourManager.advance()
                    }

                    else -> {
                        TourManager.progressState.value = 1
                        val holder = TourManager.transitionCount
                        TourManager.runDelayed(700L, ActionLambda(holder, 1) as () -> Any?)
                    }
                }
            }

            24 -> {
                val helper = target as p0.i_2
                // Calls a with the helper, then runs the callback.
                p0.i_2.a(helper)
                (payload as () -> Any?)()
            }

            25 -> {
                (target as FocusManager).clearFocus(true)
                (payload as SoftwareKeyboardController?)?.hide()
            }

            26 -> {
                (target as (Any?) -> Any?).invoke(payload as AppMode)
            }

            27 -> {
                val vaultState = target as VaultItem
                val vaultHolder = payload as MutableState<VaultItem?>
                vaultHolder.value = vaultState
            }

            28 -> {
                val prompt = target as WebSession
                val holder = payload as String
                // Resets currentUrl to null before starting the load; if webView is null, only the
                // reset happens.
                prompt.currentUrl.value = null
                prompt.webView?.loadUrl(holder)
            }

            else -> {
                // Reached by every kind not listed above; returns true only when no message is set
                // and the manifest has a fix entry whose kind is not "none".
                val dragState = target as DragState
                val manifest = payload as VibeManifest
                var hasFix = false
                if (dragState.message.value == null) {
                    val fix = FixRequestStore.fixLock[manifest.id]
                    if (fix != null && fix.kind != "none") {
                        hasFix = true
                    }
                }
                return hasFix
            }
        }
        // Every branch except 15 and the fallback ends here with Unit.
        return Unit
    }
}
