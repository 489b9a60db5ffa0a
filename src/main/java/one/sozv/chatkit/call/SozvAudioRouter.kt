/*
 * Picks, applies and tracks the audio output for one call, and pushes each change to
 * SozvAudioRoutes and the onChanged callback. start lists the routes, applies the first choice,
 * then listens for device and communication-device changes. setSpeaker, select and reapply list
 * the routes again before calling apply. apply sets the route, publishes, and schedules a delayed
 * check that adopts the real route if it differs. The routes, current, base and devices fields are
 * shared by all of these. Nothing runs before start, and after release every entry point returns
 * early.
 */
package one.sozv.chatkit.call

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executor

/**
 * Owns call audio routing.
 *
 * API 31+ uses AudioManager communication devices as the source of truth. Pre-S devices use the
 * older SCO/speakerphone switches.
 */
class SozvAudioRouter(
    context: Context,
    private val callId: String,
    private val isVideo: () -> Boolean,
    private val isActive: () -> Boolean,
    private val onChanged: (SozvAudioRouteState) -> Unit,
) {
    private val appContext = context.applicationContext
    /**
     * Null when the service is missing; every method that needs it then returns early.
     */
    private val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    /**
     * Device callbacks, the refresh debounce and the verify runnables all run on this main-looper
     * handler.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * The latest enumeration, in the order SozvAudioRoutePolicy.ordered returns; each command
     * lists the routes again before choosing.
     */
    private var routes: List<SozvAudioRoute> = emptyList()
    private var current: SozvAudioRoute? = null
    /**
     * The last non-external kind chosen or observed, kept as a fallback when external devices
     * change. reapply passes base == SPEAKER to the policy as its video flag.
     */
    private var base = SozvAudioRouteKind.EARPIECE
    private var started = false
    private var released = false
    /**
     * At most one check is pending; while it is set, onCommunicationDeviceChanged ignores system
     * changes.
     */
    private var pendingVerify: Runnable? = null
    /**
     * Set only when the listener was registered, and cast back in release to remove it.
     */
    private var communicationListener: Any? = null

    /**
     * Adds and removes only schedule a refresh, so a burst of events yields one refresh 400 ms
     * after the last one.
     */
    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) = scheduleRefresh()
        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) = scheduleRefresh()
    }

    private val refreshRunnable = Runnable { refreshDevices("devices") }
    /**
     * Route id to AudioDeviceInfo, filled by enumerate only on API 31+; apply finds its target
     * here, so the target must come from the latest enumeration.
     */
    private val devices = HashMap<String, AudioDeviceInfo>()

    fun start() {
        // started is set before the manager check, so start stays one-shot even when the manager
        // is missing.
        if (started || released) return
        started = true
        val manager = audioManager ?: return
        runCatching { manager.mode = AudioManager.MODE_IN_COMMUNICATION }

        routes = enumerate()
        base = if (isVideo()) SozvAudioRouteKind.SPEAKER else SozvAudioRouteKind.EARPIECE
        val initial = SozvAudioRoutePolicy.initial(routes, isVideo())
        // Both "video_default" and "start" suppress the failure toast in verifyLater.
        val reason = if (initial?.kind == SozvAudioRouteKind.SPEAKER && isVideo()) "video_default" else "start"
        log(reason, null, initial, true, "available=${routes.joinToString(",") { routeIdText(it) }}")
        // With no initial route, the route list is still published so listeners see it.
        if (initial != null) apply(initial, reason) else publish()

        runCatching { manager.registerAudioDeviceCallback(deviceCallback, main) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val listener = AudioDeviceListener(this)
            val executor = AudioRouterExecutor(this)
            // If registration throws, communicationListener stays null and release skips the
            // removal.
            val ok = runCatching {
                manager.addOnCommunicationDeviceChangedListener(executor, listener)
                true
            }.getOrDefault(false)
            if (ok) communicationListener = listener
        }
    }

    fun setSpeaker(on: Boolean, reason: String) {
        if (released) return
        routes = enumerate()
        // A null policy result makes the call a no-op with no publish. Only a non-external target
        // updates base.
        val target = SozvAudioRoutePolicy.forSpeaker(routes, on) ?: return
        if (!target.isExternal) base = target.kind
        apply(target, reason)
    }

    fun select(routeId: String, reason: String): Boolean {
        if (released) return false
        routes = enumerate()
        val target = SozvAudioRoutePolicy.resolve(routes, routeId)
        // An unknown id leaves current unchanged, shows a toast with the current route's label,
        // republishes and returns false.
        if (target == null) {
            log("mismatch", current, null, false, "unknown id=$routeId")
            SozvCallToast.showAudioRouteFailed(routeId, SozvAudioRoutePolicy.label(current, NativeCallL10n.preferredLocale))
            publish()
            return false
        }
        if (!target.isExternal) base = target.kind
        apply(target, reason)
        return true
    }

    fun reapply() {
        if (!started || released) return
        val manager = audioManager ?: return
        runCatching { manager.mode = AudioManager.MODE_IN_COMMUNICATION }
        routes = enumerate()
        // Keeps the previous route if its id is still listed; otherwise the policy picks again.
        // For example, a base of SPEAKER left by a video call gives initial(routes, true).
        val target = current?.let { previous ->
            routes.firstOrNull { it.id == previous.id } ?: SozvAudioRoutePolicy.initial(routes, base == SozvAudioRouteKind.SPEAKER)
        } ?: SozvAudioRoutePolicy.initial(routes, base == SozvAudioRouteKind.SPEAKER)
        if (target != null) apply(target, "resume") else publish()
    }

    fun state(): SozvAudioRouteState = SozvAudioRouteState(callId, current, routes)

    /**
     * Pending refresh and verify runnables are cancelled first so none run after release. With no
     * manager, nothing else happens, not even the log.
     */
    fun release() {
        if (released) return
        released = true
        main.removeCallbacks(refreshRunnable)
        pendingVerify?.let { main.removeCallbacks(it) }
        pendingVerify = null
        val manager = audioManager ?: return
        runCatching { manager.unregisterAudioDeviceCallback(deviceCallback) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (communicationListener as? AudioManager.OnCommunicationDeviceChangedListener)?.let {
                runCatching { manager.removeOnCommunicationDeviceChangedListener(it) }
            }
            communicationListener = null
            // API 31+ clears the communication device; older versions turn off SCO and the
            // speakerphone instead.
            runCatching { manager.clearCommunicationDevice() }
        } else {
            stopSco(manager)
            runCatching { manager.isSpeakerphoneOn = false }
        }
        // Communication mode stays while another call is still live, as SozvAgentVoiceAudio keeps it.
        if (!SozvCallRuntime.hasLiveCallOtherThan(callId)) runCatching { manager.mode = AudioManager.MODE_NORMAL }
        log("release", current, null, true, null)
    }

    private fun apply(target: SozvAudioRoute, reason: String) {
        val manager = audioManager ?: return
        val previous = current
        // While the call is inactive, the route is only recorded and published. No system change
        // or verify happens until a later apply, for example from reapply.
        if (!isActive()) {
            current = target
            publish()
            return
        }
        val applied = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Succeeds only if the device is in the devices map and setCommunicationDevice returns
            // true.
            devices[target.id]?.let { device ->
                runCatching { manager.setCommunicationDevice(device) }.getOrDefault(false)
            } ?: false
        } else {
            applyLegacy(manager, target)
        }
        // current becomes the target even when applied is false; the delayed verify corrects it if
        // the system disagrees.
        current = target
        log(reason, previous, target, applied, "requested")
        publish()
        verifyLater(target, reason, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) VERIFY_MS else VERIFY_LEGACY_MS)
    }

    /**
     * Any exception from these switches yields false. SCO is stopped before the speaker or
     * earpiece is chosen, and earpiece and wired use the same switch settings.
     */
    private fun applyLegacy(manager: AudioManager, target: SozvAudioRoute): Boolean = runCatching {
        when (target.kind) {
            SozvAudioRouteKind.SPEAKER -> {
                stopSco(manager)
                manager.isSpeakerphoneOn = true
            }
            SozvAudioRouteKind.EARPIECE, SozvAudioRouteKind.WIRED -> {
                stopSco(manager)
                manager.isSpeakerphoneOn = false
            }
            SozvAudioRouteKind.BLUETOOTH, SozvAudioRouteKind.CAR -> {
                manager.isSpeakerphoneOn = false
                manager.startBluetoothSco()
                manager.isBluetoothScoOn = true
            }
        }
        true
    }.getOrDefault(false)

    private fun enumerate(): List<SozvAudioRoute> {
        val manager = audioManager ?: return emptyList()
        // Cleared on every call, so device lookups never use entries from an older enumeration.
        devices.clear()
        val out = mutableListOf<SozvAudioRoute>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            runCatching { manager.availableCommunicationDevices }.getOrDefault(emptyList()).forEach { device ->
                val route = routeOf(device) ?: return@forEach
                // When two devices map to the same route id, only the first is kept, with its
                // device.
                if (out.none { it.id == route.id }) {
                    out += route
                    devices[route.id] = device
                }
            }
        } else {
            val outputs = runCatching { manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).toList() }.getOrDefault(emptyList())
            // Before API 31, the earpiece is listed if an output reports one, if the output list
            // is empty, or if the device has telephony. The speaker is always listed, and external
            // outputs add at most one route per kind.
            if (outputs.isNotEmpty()) {
                if (outputs.any { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }) out += SozvAudioRoute.EARPIECE
                else if (appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) out += SozvAudioRoute.EARPIECE
            } else {
                out += SozvAudioRoute.EARPIECE
            }
            out += SozvAudioRoute.SPEAKER
            outputs.forEach { device ->
                routeOf(device)?.takeIf { it.isExternal && out.none { existing -> existing.kind == it.kind } }?.let(out::add)
            }
        }
        return SozvAudioRoutePolicy.ordered(out)
    }

    private fun routeOf(device: AudioDeviceInfo): SozvAudioRoute? {
        // A blank product name, or one equal to Build.MODEL ignoring case, becomes null before it
        // is passed to SozvAudioRoute.device.
        val name = device.productName?.toString()?.trim()?.takeIf { it.isNotEmpty() && !it.equals(Build.MODEL, true) }
        // External route ids are the system device ids as text, so they match only within the
        // devices seen by this enumeration.
        val id = device.id.toString()
        return when (device.type) {
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> SozvAudioRoute.EARPIECE
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> SozvAudioRoute.SPEAKER
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_USB_HEADSET,
            AudioDeviceInfo.TYPE_USB_DEVICE -> SozvAudioRoute.device(SozvAudioRouteKind.WIRED, id, name)
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
            AudioDeviceInfo.TYPE_HEARING_AID,
            TYPE_BLE_HEADSET,
            TYPE_BLE_SPEAKER -> {
                // inCar is checked for each device on each enumeration, so the same headset is
                // listed as CAR while the UI mode is car.
                val kind = if (inCar()) SozvAudioRouteKind.CAR else SozvAudioRouteKind.BLUETOOTH
                SozvAudioRoute.device(kind, id, name)
            }
            AudioDeviceInfo.TYPE_BUS -> SozvAudioRoute.device(SozvAudioRouteKind.CAR, id, name)
            else -> null
        }
    }

    private fun inCar(): Boolean = runCatching {
        val manager = appContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        manager?.currentModeType == Configuration.UI_MODE_TYPE_CAR
    }.getOrDefault(false)

    private fun stopSco(manager: AudioManager) {
        runCatching {
            if (manager.isBluetoothScoOn) manager.isBluetoothScoOn = false
            manager.stopBluetoothSco()
        }
    }

    /**
     * Replaces any pending check. The runnable clears pendingVerify first so system listeners
     * resume. A null actual counts as success, and so does a matching id or, before API 31, a
     * matching kind.
     */
    private fun verifyLater(target: SozvAudioRoute, reason: String, delayMs: Long) {
        pendingVerify?.let { main.removeCallbacks(it) }
        pendingVerify = Runnable {
            pendingVerify = null
            if (released || !isActive()) return@Runnable
            val actual = actualRoute()
            val ok = actual == null || actual.id == target.id || sameKind(actual, target)
            log(if (ok) "verify" else "mismatch", target, actual, ok, "after=$reason")
            // On a mismatch the real route wins. For example, if a select of a Bluetooth route is
            // followed 600 ms later by the speaker as communication device, current becomes the
            // speaker, base becomes SPEAKER and a toast names both routes.
            if (!ok) {
                current = actual
                actual?.let { if (!it.isExternal) base = it.kind }
                if (reason != "start" && reason != "video_default") {
                    val locale = NativeCallL10n.preferredLocale
                    SozvCallToast.showAudioRouteFailed(
                        SozvAudioRoutePolicy.label(target, locale),
                        SozvAudioRoutePolicy.label(actual, locale),
                    )
                }
                publish()
            }
        }.also { main.postDelayed(it, delayMs) }
    }

    private fun actualRoute(): SozvAudioRoute? {
        val manager = audioManager ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The system device is mapped to a route, and the listed route with the same id is
            // preferred.
            val actual = runCatching { manager.communicationDevice }.getOrNull() ?: return null
            val actualRoute = routeOf(actual) ?: return null
            return routes.firstOrNull { it.id == actualRoute.id } ?: actualRoute
        }
        // Before API 31 the route is inferred from the switches: speakerphone means the first
        // speaker, SCO the first Bluetooth or car route, and otherwise wired before earpiece.
        return when {
            manager.isSpeakerphoneOn -> routes.firstOrNull { it.kind == SozvAudioRouteKind.SPEAKER }
            manager.isBluetoothScoOn -> routes.firstOrNull { it.kind == SozvAudioRouteKind.BLUETOOTH || it.kind == SozvAudioRouteKind.CAR }
            else -> routes.firstOrNull { it.kind == SozvAudioRouteKind.WIRED } ?: routes.firstOrNull { it.kind == SozvAudioRouteKind.EARPIECE }
        }
    }

    /**
     * Only before API 31, where actualRoute returns the first route of a kind, so its id can
     * differ from a target of the same kind.
     */
    private fun sameKind(a: SozvAudioRoute, b: SozvAudioRoute): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S && a.kind == b.kind

    private fun refreshDevices(reason: String) {
        if (released || !started) return
        val previousRoutes = routes
        val oldIds = previousRoutes.map { it.id }
        routes = enumerate()
        val newIds = routes.map { it.id }
        // The lists are compared in order; if the ids are the same, this only republishes.
        if (oldIds == newIds) {
            publish()
            return
        }
        log(reason, null, null, true, "available=${routes.joinToString(",") { routeIdText(it) }}")
        val target = SozvAudioRoutePolicy.afterDevicesChanged(previousRoutes, routes, current, base)
        if (target != null && target.id != current?.id) {
            // The reason compares counts: going from 3 routes to 4 gives device_connected, while
            // an equal or smaller count gives device_disconnected.
            apply(target, if (routes.size > oldIds.size) "device_connected" else "device_disconnected")
        } else {
            // With no new target, current is kept if still listed; otherwise the system's actual
            // route is used, which may be null.
            current = current?.let { previous -> routes.firstOrNull { it.id == previous.id } ?: actualRoute() } ?: actualRoute()
            publish()
        }
    }

    private fun scheduleRefresh() {
        main.removeCallbacks(refreshRunnable)
        main.postDelayed(refreshRunnable, REFRESH_DEBOUNCE_MS)
    }

    private fun publish() {
        val nextState = state()
        SozvAudioRoutes.publish(nextState)
        // Exceptions from the callback are logged and not rethrown, so they cannot break routing.
        // SozvAudioRoutes is updated before the callback.
        runCatching { onChanged(nextState) }.onFailure {
            Log.w(TAG, "audio_route onChanged failed callId=$callId", it)
        }
    }

    private fun onCommunicationDeviceChanged() {
        // A change seen while a verify is pending is left to that verify, so an apply in progress
        // is judged once.
        if (released || !isActive() || pendingVerify != null) return
        val actual = actualRoute() ?: return
        if (actual.id == current?.id) return
        log("system", current, actual, true, null)
        current = actual
        if (!actual.isExternal) base = actual.kind
        publish()
    }

    /**
     * A null from or to prints as "-", and detail is appended only when not null.
     */
    private fun log(reason: String, from: SozvAudioRoute?, to: SozvAudioRoute?, ok: Boolean, detail: String?) {
        Log.i(
            TAG,
            "audio_route ${from?.id ?: "-"}→${to?.id ?: "-"} reason=$reason ok=$ok callId=$callId${detail?.let { " $it" }.orEmpty()}",
        )
    }

    companion object {
        @JvmStatic fun refreshDevicesNow(router: SozvAudioRouter) = router.refreshDevices("devices")
        @JvmStatic fun postToMain(router: SozvAudioRouter, command: Runnable) { router.main.post(command) }
        /**
         * The info argument is ignored; the real route is read again through actualRoute.
         */
        @JvmStatic fun handleCommunicationDeviceChanged(router: SozvAudioRouter, info: android.media.AudioDeviceInfo?) = router.onCommunicationDeviceChanged()
        /** "id (label)" of a route, for logs. */
        @JvmStatic fun routeIdLabel(route: SozvAudioRoute): String = "${route.id} (${SozvAudioRoutePolicy.label(route, NativeCallL10n.preferredLocale)})"
        /**
         * Only the id, as used in the available= log lists.
         */
        @JvmStatic fun routeIdText(route: SozvAudioRoute): String = route.id
        private const val TAG = "SozvCall"
        /**
         * Quiet period after the last device add or remove before refreshDevices runs.
         */
        private const val REFRESH_DEBOUNCE_MS = 400L
        /**
         * Delay before checking an API 31+ request; the legacy SCO path waits 2000 ms instead.
         */
        private const val VERIFY_MS = 600L
        private const val VERIFY_LEGACY_MS = 2_000L
        private const val TYPE_BLE_HEADSET = 26
        private const val TYPE_BLE_SPEAKER = 27
    }
}
