/*
 * Keeps one record per room token of tenant call listeners, recent agent snippets and a transcript
 * subscription, and turns native ongoing-call, runtime and transcript data into a
 * SozvTenantCallState for those listeners. Rooms are created on demand by roomFor and never
 * removed from the map. A single native ongoing-call listener, registered lazily, drives
 * refreshAllRooms, which reruns refresh and notifyRoom for every room. All shared fields are
 * guarded by lock, while calls into other stores and listener callbacks run outside it, with
 * delivery moved to the main thread.
 */
package one.sozv.chatkit.call

import android.os.Handler
import android.os.Looper
import android.util.Log
import one.messaging.chatkit.SozvAgentSnippetEvent
import org.json.JSONObject

/**
 * Keeps tenant call listeners aligned with native ongoing-call state.
 */
object SozvTenantCallObserver {

  private const val TAG = "SozvTenantCallObserver"
  private const val KEPT_SNIPPETS = 32

  /**
   * wasActive holds the activity seen at the previous refresh, so snippets are cleared on each
   * inactive-to-active change; seenActive stays true once any refresh saw the call active, which
   * is what separates ENDED from IDLE.
   */
  class Room(val roomToken: String) {
    val callId: String = SozvTenantCall.callIdFor(roomToken)
    val listeners = LinkedHashSet<SozvTenantCallStateListener>()
    val snippets = ArrayList<SozvAgentSnippetEvent>()
    var transcriptListener: ((List<SozvCallTranscriptLine>) -> Unit)? = null
    var seenActive = false
    var wasActive = false
  }
  private val lock = Any()
  private val rooms = HashMap<String, Room>()
  private var ongoingListener: ((NativeCallScreenSnapshot?) -> Unit)? = null
  private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

  @JvmStatic
  fun addListener(roomToken: String, listener: SozvTenantCallStateListener) {
    val token = roomToken.trim()
    if (token.isEmpty()) return
    // A listener belongs to at most one room: it is taken out of every room before being added to
    // this one.
    val room = synchronized(lock) {
      for (room in rooms.values) {
        room.listeners.remove(listener)
      }
      roomFor(token).also { it.listeners += listener }
    }
    ensureOngoingListener()
    ensureTranscriptListener(room)
    refresh(room)
    // The new listener gets the current state at once, on the main thread, without waiting for a
    // change.
    val state = current(token)
    runOnMain {
      runCatching { listener.onCallState(state) }
        .onFailure { Log.w(TAG, "listener failed", it) }
    }
  }

  @JvmStatic
  fun removeListener(listener: SozvTenantCallStateListener) {
    // Rooms whose last listener left drop their transcript subscription, but stay in the map with
    // their snippets.
    val roomsToUnsubscribe = synchronized(lock) {
      val unsubscribe = ArrayList<Room>()
      for (room in rooms.values) {
        if (room.listeners.remove(listener) && room.listeners.isEmpty()) {
          unsubscribe += room
        }
      }
      unsubscribe
    }
    for (room in roomsToUnsubscribe) {
      room.transcriptListener?.let { SozvCallTranscriptStore.removeListener(room.callId, it) }
      room.transcriptListener = null
    }
  }

  @JvmStatic
  fun current(roomToken: String): SozvTenantCallState {
    val token = roomToken.trim()
    // Unlike addListener, a blank token is not rejected here and gets a room like any other.
    val room = synchronized(lock) { roomFor(token) }
    refresh(room)
    return stateOf(room)
  }

  internal fun onAgentEvent(action: String, payload: JSONObject) {
    if (action != "agent_snippet") return
    val event = SozvAgentSnippetEvent.fromPayload(payload) ?: return
    // Events without a non-blank room token are dropped silently.
    val roomToken = event.roomToken?.trim()?.takeIf { it.isNotEmpty() } ?: return
    val room = synchronized(lock) { roomFor(roomToken) }
    ensureOngoingListener()
    // Refreshing before inserting means that if the call has just turned active, old snippets are
    // cleared first and the new one survives.
    refresh(room)
    synchronized(lock) { insertSnippet(room.snippets, event) }
    notifyRoom(room)
  }

  private fun refresh(room: Room) {
    val now = isActive(room)
    synchronized(lock) {
      // For example, a snippet kept from an earlier call is discarded the first time a new call on
      // this room is seen active.
      if (now && !room.wasActive) room.snippets.clear()
      if (now) room.seenActive = true
      room.wasActive = now
    }
  }

  private fun ensureOngoingListener() {
    synchronized(lock) {
      // Checked under the lock so only one native listener is ever registered.
      if (ongoingListener != null) return
      // Any native call change refreshes and notifies every known room.
      val listener: (NativeCallScreenSnapshot?) -> Unit = { refreshAllRooms(it) }
      ongoingListener = listener
      NativeOngoingCall.addListener(listener)
    }
  }

  /** Any native call change refreshes and notifies every known room. */
  @JvmStatic
  fun refreshAllRooms(snapshot: NativeCallScreenSnapshot?): Any {
      run {
        val roomsToRefresh = synchronized(lock) { rooms.values.toList() }
        for (room in roomsToRefresh) {
          refresh(room)
          notifyRoom(room)
        }
      }
      return Unit
  }

  private fun ensureTranscriptListener(room: Room) {
    synchronized(lock) {
      // At most one transcript listener per room; cleared by removeListener, so a later
      // addListener subscribes again.
      if (room.transcriptListener != null) return
      val listener: (List<SozvCallTranscriptLine>) -> Unit = { notifyRoom(room) }
      listener.also {
        room.transcriptListener = it
        SozvCallTranscriptStore.addListener(room.callId, it)
      }
    }
  }

  private fun roomFor(roomToken: String): Room =
    rooms.getOrPut(roomToken) { Room(roomToken) }

  /**
   * A failing runtime lookup counts as not active.
   */
  private fun isActive(room: Room): Boolean =
    SozvTenantCall.currentCallId == room.callId ||
      runCatching { SozvCallRuntime.hasActiveCall(room.callId) }.getOrDefault(false)

  private fun stateOf(room: Room): SozvTenantCallState {
    val active = isActive(room)
    val snapshot = runCatching { NativeOngoingCall.current() }
      .getOrNull()
      ?.takeIf { it.callId == room.callId }
    // Connected if the matching snapshot says so or the talk-start time for this call is known.
    val connected = snapshot?.isConnected == true ||
      runCatching { NativeOngoingCall.talkSinceElapsedMs(room.callId) }.getOrNull() != null
    val seenActive: Boolean
    val snippets: List<SozvAgentSnippetEvent>
    synchronized(lock) {
      seenActive = room.seenActive
      snippets = room.snippets.toList()
    }
    // Active but not connected gives CALLING; inactive after having been active gives ENDED.
    val phase = when {
      active && connected -> SozvTenantCallPhase.CONNECTED
      active -> SozvTenantCallPhase.CALLING
      seenActive -> SozvTenantCallPhase.ENDED
      else -> SozvTenantCallPhase.IDLE
    }
    // Transcript lines are only read while active, so an ended call reports no last transcript.
    val lines = if (active) SozvCallTranscriptStore.lines(room.callId) else emptyList()
    val line = lines.lastOrNull()
    // Mute and notice are only reported while active, and a blank notice becomes null.
    return SozvTenantCallState(
      roomToken = room.roomToken,
      callId = room.callId,
      phase = phase,
      isMuted = active && snapshot?.isMuted == true,
      notice = (snapshot?.unanswered?.text?.trim())?.takeIf { active && it.isNotEmpty() },
      lastTranscript = line?.text,
      isLastTranscriptFromSelf = line?.fromSelf == true,
      isLastTranscriptPartial = line?.partial == true,
      lastOwnTranscript = lines.lastOrNull { it.fromSelf && !it.partial }?.text,
      snippets = snippets,
    )
  }

  private fun notifyRoom(room: Room) {
    val listeners = synchronized(lock) { room.listeners.toList() }
    // The state is not computed when nobody would receive it.
    if (listeners.isEmpty()) return
    val state = stateOf(room)
    // One failing listener is logged and does not stop the others.
    runOnMain {
      for (listener in listeners) {
        runCatching { listener.onCallState(state) }
          .onFailure { Log.w(TAG, "listener failed", it) }
      }
    }
  }

  @JvmStatic
  fun notifyListener(listener: SozvTenantCallStateListener, state: SozvTenantCallState): Any {
    runCatching { listener.onCallState(state) }.onFailure { Log.w(TAG, "listener failed", it) }
    return Unit
  }

  @JvmStatic
  fun notifyListeners(listeners: List<*>, state: SozvTenantCallState): Any {
    // Elements that are not state listeners are skipped.
    listeners.filterIsInstance<SozvTenantCallStateListener>().forEach { notifyListener(it, state) }
    return Unit
  }

  @JvmStatic
  fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

  @JvmStatic
  fun runOnMain(action: () -> Unit) {
    // Runs inline on the main thread, otherwise posts to it.
    if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
  }

  /** Replaces the snippet with the same message key or puts it first, keeping at most [KEPT_SNIPPETS]. */
  internal fun insertSnippet(list: MutableList<SozvAgentSnippetEvent>, event: SozvAgentSnippetEvent) {
    val i = list.indexOfFirst { it.messageKey == event.messageKey }
    // An existing key is replaced in place; with 32 kept, a new key goes first, size reaches 33
    // and the oldest at the end is removed.
    if (i >= 0) list[i] = event else list.add(0, event)
    while (list.size > KEPT_SNIPPETS) list.removeAt(list.lastIndex)
  }
}
