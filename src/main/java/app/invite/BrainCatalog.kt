/*
 * Tracks a single call at a time and drives the call screen through SozvTenantCall. An incoming
 * call arrives as JSON in onIncomingCall, which marks it as ringing, starts the ringtone and
 * vibration, schedules a delayed task and asks for any missing permissions before BindHandler
 * takes over. An outgoing call goes through startOutgoingCall, which stores an ActiveCall and
 * presents the screen. Status updates, cancelCall and hangUp clear either the ringing id or the
 * active call. The Compose state holders publish call and permission state to the UI, and
 * appContext must be set before any call method runs.
 */
package app.invite

import android.content.pm.PackageManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import app.family.ui.BindHandler
import org.json.JSONObject
import app.onboarding.AppLanguage
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import app.ui.LocalizedStrings
import app.ui.optObject
import one.messaging.chatkit.SozvChatKit
import one.sozv.chatkit.call.SozvTenantCall
import one.sozv.chatkit.call.SozvTenantCallArgs
import java.util.ArrayList
import java.util.concurrent.Executors

object BrainCatalog {
    /**
     * Held in Compose state so the UI recomposes when the call is replaced or marked finished;
     * read it through activeCall.
     */
    private val activeCallState = mutableStateOf<ActiveCall?>(null)

    private val callInProgressState = mutableStateOf(false)

    /**
     * Id of an incoming call that is still ringing. onIncomingCall sets it, and status changes,
     * cancelCall and hangUp clear it.
     */
    val currentCallIdState = mutableStateOf<String?>(null)

    /**
     * Set by requestPermissions to the permissions that are not yet granted, together with
     * pendingPermissionCallback.
     */
    val permissionsRequestState = mutableStateOf<Array<String>?>(null)

    /**
     * Because the delayed tasks and the BackgroundTask2 posts go through this handler, they run on
     * the main thread.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    @JvmField val executor = Executors.newCachedThreadPool()

    /**
     * Must be assigned before requestPermissions, onIncomingCall or startOutgoingCall is called;
     * otherwise lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    var initialized = false

    var activeCallId: String? = null

    /**
     * Volatile so that writes from other threads are seen. While it is false, onIncomingCall
     * accepts a call only when isManualClick is true.
     */
    @Volatile
    var ready = false

    var callCounter = 0

    var pendingPermissionCallback: ((Boolean) -> Unit)? = null

    val activeCall: ActiveCall?
        get() = activeCallState.value

    val callInProgress: Boolean
        get() = callInProgressState.value

    val currentCallId: String?
        get() = currentCallIdState.value

    val permissionsRequest: Array<String>?
        get() = permissionsRequestState.value

    /**
     * True while any of the three call states is set. For example, while call "a" rings, a second
     * ringing call "b" is dropped in onIncomingCall.
     */
    val isBusy: Boolean
        get() = activeCall != null || callInProgress || currentCallId != null

    fun setCallInProgress(value: Boolean) {
        callInProgressState.value = value
    }

    fun setActiveCall(call: ActiveCall?) {
        activeCallState.value = call
    }

    /**
     * Builds the list of required permissions for this call type that are not yet granted. If
     * nothing is missing, callback(true) runs at once and no state changes.
     */
    fun requestPermissions(callback: (Boolean) -> Unit, video: Boolean) {
        val permissions = SozvTenantCall.requiredPermissions(video)
        val list = ArrayList<String>()
        for (permission in permissions) {
            // A result other than PERMISSION_GRANTED counts as missing.
            if (ContextCompat.checkSelfPermission(
                    appContext,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                list.add(permission)
            }
        }
        if (list.isEmpty()) {
            callback(true)
            return
        }
        // Both cache fields are cleared before the task is queued, so a later request finds them
        // null and does not queue the task again.
        val dismissId = SubscriptionCache.cachedOptions
        if (dismissId != null) {
            SozvChatKit.dismiss(dismissId)
            val pendingId = SubscriptionCache.cachedContact
            if (pendingId != null) {
                SubscriptionCache.cachedContact = null
                SubscriptionCache.cachedOptions = null
                SubscriptionCache.executor.execute(CallActionTask(pendingId, 12))
            }
        }
        // The callback runs once the missing permissions have been requested
        pendingPermissionCallback = callback
        val missing = list.toTypedArray()
        permissionsRequestState.value = missing
    }

    /**
     * Drops an entry whose id is empty or whose status is anything other than "ringing".
     */
    fun onIncomingCall(call: JSONObject, isManualClick: Boolean) {
        val id = call.optString("id", "").takeIf { it.isNotEmpty() } ?: return
        val status = call.optString("status", "")
        if (status != "ringing") return
        // A repeated delivery of a call that is already ringing or active only expands the
        // existing screen.
        if (currentCallId == id || activeCall?.id == id) {
            SozvTenantCall.expand(appContext)
            return
        }
        // Because && binds tighter than ||, this reads isBusy || (!ready && !isManualClick). A
        // busy state always rejects the call, while a not-ready state rejects only calls that were
        // not started by a click.
        if (isBusy || !ready && !isManualClick) return
        // Without a "sozv" object buildCallArgs returns null, so the call is dropped before any
        // state is touched.
        val args = buildCallArgs(call) ?: return
        val peer = call.optObject("peer")
        val sub = peer?.optString("sub", "") ?: ""
        val video = try {
            call.optBoolean("video")
        } catch (e: Exception) {
            false
        }
        // Setting this first makes isBusy true before the ringing starts.
        currentCallIdState.value = id
        CallIntents.cancelCallNotification(appContext, id)
        // Stops any earlier ringtone, because DalnetorSession.ringtone is overwritten below.
        DalnetorSession.stopRinging()
        // Ring and vibrate for the incoming call
        try {
            val context = DalnetorSession.app
            val ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(1))
            if (ringtone != null) {
                if (Build.VERSION.SDK_INT >= 28) {
                    // Ringtone.isLooping exists only from API 28, so older devices play the
                    // ringtone once.
                    ringtone.isLooping = true
                }
                ringtone.play()
            }
            DalnetorSession.ringtone = ringtone
            val vibrator = DalnetorSession.app.getSystemService(Vibrator::class.java)
            // The pattern is a 0 ms delay, 600 ms of vibration and 900 ms of pause. Repeat index 0
            // loops the whole pattern until it is cancelled.
            vibrator?.vibrate(VibrationEffect.createWaveform(longArrayOf(0L, 600L, 900L), 0))
        } catch (th: Throwable) {
            Result.failure<Unit>(th)
        }
        activeCallId = id
        // Fires 3000 ms later on the main thread, keyed by the call id.
        mainHandler.postDelayed(CallActionTask(id, 9), 3000L)
        requestPermissions(BindHandler(id, args, sub, call, video) as (Boolean) -> Unit, video)
    }

    /**
     * For the ringing incoming call, any status other than "ringing" clears the ringing state and
     * ends the screen. Either way the method returns here.
     */
    fun onCallStatusChanged(id: String, st: String) {
        if (currentCallId == id) {
            if (st != "ringing") {
                currentCallIdState.value = null
                DalnetorSession.stopRinging()
                activeCallId = null
                SozvTenantCall.end()
                mainHandler.post(BackgroundTask2(1))
            }
            return
        }

        val current = activeCall ?: return
        val name = current.name
        val role = current.role
        // Statuses for another id or for an already finished call are ignored, as are "ringing"
        // and "active".
        if (current.id != id || current.finished) return
        if (st == "ringing" || st == "active") return
        // Only the caller sees the unanswered screen, for "declined" or "missed". Every other case
        // just ends the screen. Each branch marks the call finished, so later statuses are ignored
        // and hangUp skips its end task.
        when {
            st == "declined" && role == "caller" -> {
                setActiveCall(current.markFinished())
                notifyUnanswered(
                    current,
                    LocalizedStrings.getLocalizedString("{0} отклонил(а) звонок", name)
                )
            }

            st == "missed" && role == "caller" -> {
                setActiveCall(current.markFinished())
                notifyUnanswered(
                    current,
                    LocalizedStrings.getLocalizedString("{0} не ответил(а)", name)
                )
            }

            else -> {
                setActiveCall(current.markFinished())
                SozvTenantCall.end()
            }
        }
        // Reached only by statuses that passed the filters above.
        DalnetorSession.onCallStatus(st)
    }

    private fun notifyUnanswered(entry: ActiveCall, text: String) {
        // While calls are pending, the screen is ended instead of showing the unanswered notice.
        if (DalnetorSession.pendingCalls.isNotEmpty()) {
            SozvTenantCall.end()
            return
        }
        val sub = entry.sub
        // An empty sub gives a null action label, so the notice has no labelled button.
        SozvTenantCall.showUnanswered(
            text,
            if (sub.isEmpty()) null else LocalizedStrings.getLocalizedString("Написать"),
            CallActionTask(sub, 8)
        )
    }

    fun startOutgoingCall(call: JSONObject?, peerSub: String) {
        val callId = call?.optString("id", "") ?: ""
        val args = call?.let { buildCallArgs(it) }
        // A null call, an empty id or a missing "sozv" object shows an error and stores nothing.
        if (callId.isEmpty() || args == null) {
            DalnetorSession.showError(
                LocalizedStrings.getLocalizedString(
                    "Не получилось позвонить: {0}",
                    LocalizedStrings.getLocalizedString("нет комнаты")
                )
            )
            return
        }
        val contactName = args.contactName
        setActiveCall(ActiveCall(callId, peerSub, contactName, args.role, args.isVideo, false))
        // A peer callback is passed only when peerSub is non-empty.
        val peerCallback = if (peerSub.isNotEmpty()) CallActionTask(peerSub, 4) else null
        SozvTenantCall.present(appContext, args, peerCallback, CallActionTask(callId, 1))
        activeCallId = callId
        mainHandler.postDelayed(CallActionTask(callId, 9), 3000L)
    }

    fun cancelCall(id: String) {
        // Acts only on the ringing call; the task is queued on the executor.
        if (currentCallId != id) return
        currentCallIdState.value = null
        DalnetorSession.stopRinging()
        activeCallId = null
        mainHandler.post(BackgroundTask2(1))
        executor.execute(CallActionTask(id, 3))
    }

    fun hangUp(id: String) {
        // A ringing call is cleared locally without queuing the end task.
        if (currentCallId == id) {
            currentCallIdState.value = null
            DalnetorSession.stopRinging()
            activeCallId = null
            mainHandler.post(BackgroundTask2(1))
            return
        }
        val current = activeCall ?: return
        if (current.id != id) return
        activeCallId = null
        setActiveCall(null)
        mainHandler.post(BackgroundTask2(1))
        // Only an unfinished call queues the end task and reports "ended", so a call that already
        // got a final status is not reported twice.
        if (!current.finished) {
            executor.execute(CallActionTask(id, 5))
            DalnetorSession.onCallStatus("ended")
        }
    }

    private fun buildCallArgs(call: JSONObject): SozvTenantCallArgs? {
        val sozvObj = call.optObject("sozv") ?: return null
        val peerObj = call.optObject("peer")
        val ownerScope = peerObj?.optString("sub", "") ?: ""
        val video = try {
            call.optBoolean("video")
        } catch (e: Exception) {
            false
        }
        // Blank counts as missing. The fallback order is sozv.role, then call.role, then "caller";
        // for example, an empty sozv role with a call role of "callee" gives "callee".
        var role = sozvObj.optString("role", "")
        if (role.isBlank()) {
            role = call.optString("role", "")
            if (role.isBlank()) {
                role = "caller"
            }
        }
        val contactName = resolveContactName(call, ownerScope)
        // The avatar comes from the peer object first, then from the contact whose sub matches.
        val contactAvatarUrl = peerObj?.let { DalnetorSession.parseAvatarUrl(it) }
            ?: DalnetorSession.getContacts()
                .firstOrNull { contactAvatar ->
                    contactAvatar.sub == ownerScope
                }?.avatarUrl
        val json = JSONObject()
        json.put("apiBaseUrl", sozvObj.optString("url", ""))
        json.put("roomToken", sozvObj.optString("room_token", ""))
        json.put("participantToken", sozvObj.optString("participant_token", ""))
        json.put("role", role)
        json.put("contactName", contactName)
        json.put("isVideo", video)
        json.put("isDarkTheme", true)
        json.put("accentColor", "#3BCFEA")
        json.put("locale", AppLanguage.resolveLanguage())
        json.put(
            "subtitle",
            LocalizedStrings.getLocalizedString(
                if (video) "Видеозвонок · Vibe do" else "Звонок · Vibe do"
            )
        )
        // A blank avatar URL is left out of the arguments.
        if (contactAvatarUrl != null && !contactAvatarUrl.isBlank()) {
            json.put("contactAvatarUrl", contactAvatarUrl)
        }
        return SozvTenantCallArgs.fromJson(json)
    }

    /**
     * Returns the peer name if it is non-blank, otherwise the name of the contact with a matching
     * sub, otherwise a localized fallback.
     */
    fun resolveContactName(json: JSONObject?, sub: String): String {
        val peerObj = json.optObject("peer")
        if (peerObj != null) {
            var name: String? = peerObj.optString("name", "")
            if (name != null) {
                if (name.isBlank()) {
                    name = null
                }
                if (name != null) {
                    return name
                }
            }
        }
        return DalnetorSession.getContacts().firstOrNull { contact ->
            contact.sub == sub
        }?.name ?: LocalizedStrings.getLocalizedString("Собеседник")
    }
}
