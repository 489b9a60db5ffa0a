package one.messaging.chatkit

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.net.URI
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Live location sharing in direct chats and rooms. Publishes this device's own position over a
 * dedicated socket (`direct_chat_live_location`) using the platform location API. Reports are
 * throttled to [MIN_SEND_MS]; an idle share still sends a heartbeat every [HEARTBEAT_MS], and a
 * timed share stops on expiry. [outgoing] reports the optimistic local view.
 */
object SozvLiveLocationSharing {

    class Session(
        val currentUserId: Long,
        val contactUserId: Long,
        var state: SozvLiveOutgoing,
        val socket: io.socket.client.Socket,
        var ready: Boolean = false,
        var lastSentAt: Long = 0L,
        /** One-shot callback for the first location fix that arrives for this share. Cleared after
         * firing. */
        var onFirstFix: ((android.location.Location) -> Unit)? = null
    )

    private const val MIN_SEND_MS = 4_000L
    private const val HEARTBEAT_MS = 45_000L
    private const val TAG = "SozvLiveLocation"

    private val main = Handler(Looper.getMainLooper())
    private val sessions = HashMap<String, Session>()
    private var locationManager: LocationManager? = null
    private var lastLocation: android.location.Location? = null

    /** Showcase shares: mirrors of a statically set live location, kept separately from
     * [sessions] (which are only this device's own transmitters). Never installs a location
     * listener; the position comes from [showcaseSet]. */
    private val showcase = HashMap<String, SozvLiveOutgoing>()

    private val listeners = LinkedHashSet<() -> Unit>()

    fun key(currentUserId: Long, contactUserId: Long) = "$currentUserId:$contactUserId"

    /**
     * The "room:" prefix keeps room keys apart from the "current:contact" keys of direct chats.
     */
    fun key(snapshot: NativeDirectChatScreenSnapshot) =
        if (snapshot.isCompatRoomMode) "room:" + snapshot.roomToken
        else key(snapshot.currentUserId, snapshot.contactUserId)

    /** Send-eligibility flag only; a showcase share may still be mirrored, see [outgoing]. */
    fun isSupported(snapshot: NativeDirectChatScreenSnapshot): Boolean =
        !snapshot.isGroupChat && snapshot.currentUserId > 0 && snapshot.contactUserId > 0 &&
            !snapshot.socketUrl.isBlank()

    fun outgoing(snapshot: NativeDirectChatScreenSnapshot): SozvLiveOutgoing? {
        val k = key(snapshot)
        // This device's own share takes precedence over a showcase mirror under the same key.
        return sessions[k]?.state ?: showcase[k]
    }

    fun outgoing(currentUserId: Long, contactUserId: Long): SozvLiveOutgoing? {
        val k = key(currentUserId, contactUserId)
        return sessions[k]?.state ?: showcase[k]
    }

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    private fun notifyChanged() {
        // Iterates over a copy so a listener may add or remove listeners while being notified.
        for (listener in listeners.toList()) listener()
    }

    /**
     * Starts (or retimes) sharing toward [durationMs] (null = until stopped). Opens the live
     * location socket on first call; re-calling while already sharing replaces the state and
     * sends a report right away.
     */
    @SuppressLint("MissingPermission")
    fun start(
        context: Context,
        snapshot: NativeDirectChatScreenSnapshot,
        durationMs: Long?,
        destLat: Double? = null,
        destLon: Double? = null,
        onFirstFix: ((android.location.Location) -> Unit)? = null
    ) {
        if (!isSupported(snapshot)) return
        val k = key(snapshot)
        val now = System.currentTimeMillis()
        val isRoute = destLat != null && destLon != null
        val outgoing = SozvLiveOutgoing(
            isRoute,
            destLat,
            destLon,
            durationMs?.let { now + it },
            now,
            lastLocation?.latitude,
            lastLocation?.longitude,
            null
        )
        // An existing share keeps its socket, ready flag and first-fix callback. The onFirstFix
        // passed to this call is ignored.
        sessions[k]?.let { existing ->
            existing.state = withEta(outgoing)
            notifyChanged()
            // Push a fresh report immediately, bypassing the usual min-interval throttle.
            send(existing, force = true)
            return
        }
        val options = io.socket.client.IO.Options()
        options.transports = arrayOf("websocket")
        options.reconnection = true
        options.forceNew = true
        SozvChatSocketSession.applyTo(options, SozvChatSocketSession.current(snapshot.currentUserId))
        // If the socket cannot be created, start returns without registering a session or starting
        // the ticker.
        val socket = runCatching { io.socket.client.IO.socket(URI(snapshot.socketUrl), options) }.getOrNull() ?: return
        val session = Session(snapshot.currentUserId, snapshot.contactUserId, outgoing, socket,
            onFirstFix = onFirstFix)
        sessions[k] = session
        socket.on("connect") {
            main.post {
                // A callback from a socket whose share was stopped or replaced must not touch the
                // current one, so identity against the map entry is checked.
                if (sessions[k] !== session) return@post
                // Every connect, including a reconnect, must rejoin before reports resume.
                session.ready = false
                if (snapshot.isCompatRoomMode) {
                    socket.emit("direct_chat_join", JSONObject().apply {
                        put("roomToken", snapshot.roomToken)
                        put("participantToken", snapshot.participantToken)
                        put("limit", 1)
                    })
                    return@post
                }
                SozvChatSocketSession.join(socket, snapshot.currentUserId,
                    SozvChatSocketSession.current(snapshot.currentUserId),
                    onReady = {
                        main.post {
                            if (sessions[k] === session) {
                                session.ready = true
                                send(session, force = true)
                            }
                        }
                    },
                    onRejected = { code: String -> Log.w(TAG, "join rejected $code") })
            }
        }
        socket.on("direct_chat_history") {
            main.post {
                // Room mode only, and only the first history reply after a connect marks the
                // session ready.
                if (sessions[k] !== session || !snapshot.isCompatRoomMode || session.ready) return@post
                // In room mode the history reply completes the join: mark ready and send the
                // current position now.
                session.ready = true
                send(session, force = true)
            }
        }
        socket.on("disconnect") { _: Array<Any?> ->
            main.post { session.ready = false }
        }
        socket.connect()
        // The first active share starts location updates; later ones reuse the last fix.
        val manager = locationManager ?: (context.applicationContext.getSystemService(Context.LOCATION_SERVICE)
            as? LocationManager)?.also { locationManager = it }
        // Size 1 means this share is the only one, so location updates are requested exactly once.
        // Later shares fall through to reusing lastLocation.
        if (manager != null && sessions.size == 1) {
            for (provider in arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                runCatching {
                    if (manager.isProviderEnabled(provider)) {
                        // Updates arrive no more often than MIN_SEND_MS and only after at least 10
                        // m of movement.
                        manager.requestLocationUpdates(provider, MIN_SEND_MS,
                            10f, locationListener, Looper.getMainLooper())
                    }
                }.onFailure { Log.w(TAG, "updates $provider failed", it) }
            }
            @Suppress("MissingPermission")
            run {
                runCatching {
                    val last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    // only trust a cached fix that's young enough to be useful right now
                    if (last != null && now - last.time < 60_000) {
                        handle(last)
                    }
                }
            }
        } else {
            // Also reached when no LocationManager is available. A new share gets the last known
            // position straight away.
            lastLocation?.let { handle(it) }
        }
        // Guards against posting a second tick loop while one is already running.
        if (!ticking) {
            ticking = true
            main.postDelayed(tick, 5_000L)
        }
        notifyChanged()
    }

    fun stop(currentUserId: Long, contactUserId: Long) = stop(key(currentUserId, contactUserId))

    fun stop(snapshot: NativeDirectChatScreenSnapshot) = stop(key(snapshot))

    private fun stop(k: String) {
        // A showcase mirror is stopped by dropping it; a no-op when there isn't one.
        if (showcase.remove(k) != null) notifyChanged()
        // Returns here when only a showcase mirror existed under this key.
        val s = sessions.remove(k) ?: return
        val socket = s.socket
        // A joined socket reports active=false and is closed after a short delay; a socket that
        // never got ready is closed right away.
        if (s.ready) {
            socket.emit("direct_chat_live_location", JSONObject().apply {
                put("userId", s.currentUserId); put("contactUserId", s.contactUserId)
                put("active", false)
            })
            main.postDelayed({ socket.off(); socket.disconnect() }, 1_500L)
        } else {
            socket.off(); socket.disconnect()
        }
        // The listener is removed only when the last own share ends.
        if (sessions.isEmpty()) {
            // last share out → stop listening for fixes
            runCatching { locationManager?.removeUpdates(locationListener) }
            lastLocation = null
        }
        notifyChanged()
    }

    /** Raw position update — throttled per session by the 4s min-send interval in send(). */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: android.location.Location) {
            // Handling is posted to the main thread, where all session state is read and written.
            main.post { handle(location) }
        }
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    private fun handle(location: android.location.Location) {
        lastLocation = location
        // Iterates over a copy because an onFirstFix callback may start or stop shares while the
        // loop runs.
        for (s in sessions.values.toList()) {
            // Position and ETA are updated even while the session is not ready, so outgoing()
            // always shows the newest fix.
            s.state = withEta(s.state.copy(lat = location.latitude, lon = location.longitude))
            // Fire the first-fix callback once per share (cleared right after).
            s.onFirstFix?.let { it.also { s.onFirstFix = null }(location) }
            send(s)
        }
        // every listener refreshes, not just the one for the session that moved
        notifyChanged()
    }

    /** One live-location report. Throttled to [MIN_SEND_MS] unless [force] (ticker heartbeats /
     * state transitions). */
    private fun send(s: Session, force: Boolean = false) {
        val location = lastLocation ?: return
        // Nothing is sent until the join completes. The ticker or the next fix picks the report up
        // afterwards.
        if (!s.ready) return
        val now = System.currentTimeMillis()
        // lastSentAt starts at 0, so the first unforced report always passes the throttle.
        if (!force && now - s.lastSentAt < MIN_SEND_MS) return
        s.lastSentAt = now
        s.socket.emit("direct_chat_live_location", JSONObject().apply {
            put("userId", s.currentUserId); put("contactUserId", s.contactUserId)
            put("lat", location.latitude); put("lon", location.longitude)
            put("mode", if (s.state.route) "route" else "location")
            if (location.hasAccuracy()) put("accuracy", location.accuracy.toDouble())
            if (location.hasBearing()) put("heading", location.bearing.toDouble())
            if (location.hasSpeed()) put("speed", location.speed.toDouble())
            s.state.expiresAt?.let { put("expiresAt", it) }
            if (s.state.route) {
                put("dest", JSONObject().apply {
                    put("lat", s.state.destLat); put("lon", s.state.destLon)
                })
                s.state.etaSeconds?.let { put("etaSeconds", it) }
            }
        })
    }

    /** Route ETA computed locally: straight-line distance times a 1.35 route factor, over a fixed
     * speed of about 30 km/h. */
    private fun withEta(outgoing: SozvLiveOutgoing): SozvLiveOutgoing {
        // If the destination or the position is missing, the input is returned unchanged,
        // including any previous etaSeconds.
        val destLat = outgoing.destLat ?: return outgoing
        val destLon = outgoing.destLon ?: return outgoing
        val lat = outgoing.lat ?: return outgoing
        val lon = outgoing.lon ?: return outgoing
        val results = FloatArray(1)
        android.location.Location.distanceBetween(lat, lon, destLat, destLon, results)
        val straightMeters = results[0]
        val routeMeters = straightMeters * 1.35f
        // 8.333333 m/s is about 30 km/h. For example, 1,000 m straight becomes 1,350 m of route,
        // which gives round(1350 / 8.333333) = 162 s.
        val etaSeconds = (routeMeters / 8.333333f).roundToInt()
        return outgoing.copy(etaSeconds = etaSeconds)
    }

    /** Runs the 5-second heartbeat/expiry ticker while sessions remain; started from [start]. */
    private var ticking = false
    private val tick = object : Runnable {
        override fun run() {
            val now = System.currentTimeMillis()
            // Iterates over a copy because stop(k) removes entries from sessions during the loop.
            for ((k, s) in sessions.toMap()) {
                // Expiry is inclusive: a share whose expiresAt equals now is stopped on this tick.
                val expired = s.state.expiresAt?.let { it <= now } == true
                // Because ticks are 5 s apart, an idle share's heartbeat goes out between 45 and
                // 50 s after its last report.
                if (expired) stop(k) else if (now - s.lastSentAt >= HEARTBEAT_MS) send(s, force = true)
            }
            // The ticker clears its own flag when no shares remain, so the next start posts it
            // again.
            if (sessions.isNotEmpty()) main.postDelayed(this, 5_000L) else ticking = false
        }
    }

    /**
     * Mirrors a showcase live-location share. [lat]/[lon] null = stopped.
     * [ttlMs] is a relative duration, resolved against the local clock here.
     */
    internal fun showcaseSet(snapshot: NativeDirectChatScreenSnapshot, lat: Double?, lon: Double?,
        ttlMs: Long?) {
        val k = key(snapshot)
        // Each call replaces the previous mirror, and a null coordinate leaves it removed.
        showcase.remove(k)
        if (lat != null && lon != null) {
            val now = System.currentTimeMillis()
            showcase[k] = SozvLiveOutgoing(
                false, null, null,
                ttlMs?.let { now + it },
                now, lat, lon, null
            )
        }
        notifyChanged()
    }

    // The socket and timer callbacks of [start] and [stop], by name.

    /** Registers [session] under [key]. */
    @JvmStatic
    fun applySession(key: String, session: Session): Any? = sessions.put(key, session)

    /** The "connect" handler: every (re)connect rejoins before reports resume. */
    @JvmStatic
    fun publishLocation(key: String, session: Session, snapshot: NativeDirectChatScreenSnapshot, socket: io.socket.client.Socket) {
        if (sessions[key] !== session) return
        session.ready = false
        if (snapshot.isCompatRoomMode) {
            socket.emit("direct_chat_join", JSONObject().apply {
                put("roomToken", snapshot.roomToken)
                put("participantToken", snapshot.participantToken)
                put("limit", 1)
            })
            return
        }
        SozvChatSocketSession.join(socket, snapshot.currentUserId,
            SozvChatSocketSession.current(snapshot.currentUserId),
            onReady = { main.post(ChatUiRunnable(0, key, session)) },
            onRejected = { code: String -> Log.w(TAG, "join rejected $code") })
    }

    /** The joined reply: marks the session ready and sends the current position. */
    @JvmStatic
    fun updateSession(key: String, session: Session) {
        if (sessions[key] === session) {
            session.ready = true
            send(session, force = true)
        }
    }

    /** The "direct_chat_history" handler: in room mode the history reply completes the join. */
    @JvmStatic
    fun sendLocationUpdate(snapshot: NativeDirectChatScreenSnapshot, key: String, session: Session) {
        if (sessions[key] !== session || !snapshot.isCompatRoomMode || session.ready) return
        session.ready = true
        send(session, force = true)
    }

    /** The "disconnect" handler. */
    @JvmStatic
    fun onLocationEvent(session: Session, args: Array<Any?>) {
        main.post { session.ready = false }
    }

    /** The delayed close of a stopped share's socket. */
    @JvmStatic
    fun onSessionTick(session: Session) {
        onSocketTick(session.socket)
    }

    @JvmStatic
    fun onSocketTick(socket: io.socket.client.Socket) {
        socket.off()
        socket.disconnect()
    }

    /** A location fix, handled on the main thread. */
    @JvmStatic
    fun onLocationPosted(location: android.location.Location) {
        handle(location)
    }

    /** Session keys are compared trimmed. */
    @JvmStatic
    fun normalizeSessionId(key: String): String = key.trim()
}
