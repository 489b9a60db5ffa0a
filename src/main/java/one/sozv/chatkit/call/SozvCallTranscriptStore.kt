/*
 * Holds each call's transcript lines and listeners in two maps keyed by call id, both guarded by
 * one lock. push merges a line into the stored list. If the call has listeners, push posts a task
 * with copies of the list and the listeners to the main thread. clear drops a call's lines and
 * posts its listener copy the same way, but keeps the listeners registered. Listeners are copied
 * under the lock and handed to the main thread outside it.
 */
package one.sozv.chatkit.call

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

object SozvCallTranscriptStore {

    private val lock = Any()
    private val lines = HashMap<String, List<SozvCallTranscriptLine>>()
    /**
     * LinkedHashSet keeps registration order and ignores a second add of the same listener
     * instance.
     */
    private val listeners = HashMap<String, LinkedHashSet<(List<SozvCallTranscriptLine>) -> Unit>>()

    /**
     * Created on first use and bound to the main looper.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun addListener(callId: String, listener: (List<SozvCallTranscriptLine>) -> Unit) {
        synchronized(lock) {
            listeners.getOrPut(callId) { LinkedHashSet() }.add(listener)
        }
    }

    fun clear(callId: String) {
        val snapshot = synchronized(lock) {
            lines.remove(callId)
            // Only the lines are dropped here; the call's listeners stay registered.
            listeners[callId]?.toList().orEmpty()
        }
        if (snapshot.isEmpty()) return
        mainHandler.post(CallTaskRunnable(4, snapshot))
    }

    @JvmStatic
    fun notifyListenersCleared(listeners: List<*>) {
        listeners.forEach { @Suppress("UNCHECKED_CAST") (it as (List<SozvCallTranscriptLine>) -> Unit).invoke(emptyList()) }
    }

    @JvmStatic
    fun notifyListenersPushed(listeners: List<*>, lines: List<*>) {
        val snapshot = lines.filterIsInstance<SozvCallTranscriptLine>()
        listeners.forEach { @Suppress("UNCHECKED_CAST") (it as (List<SozvCallTranscriptLine>) -> Unit).invoke(snapshot) }
    }

    @JvmStatic
    fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

    /** Parses a transcript payload and stores it; payloads that do not parse are ignored. */
    fun accept(callId: String, selfRole: String, json: JSONObject) {
        SozvCallTranscript.parse(json, selfRole)?.let { push(callId, it) }
    }

    fun lines(callId: String): List<SozvCallTranscriptLine> = synchronized(lock) { lines[callId].orEmpty() }

    fun push(callId: String, line: SozvCallTranscriptLine) {
        val (snapshot, listenerList) = synchronized(lock) {
            // The merge and the store happen under one lock, so two concurrent pushes cannot both
            // start from the same old list.
            val next = SozvCallTranscript.merge(lines[callId].orEmpty(), line)
            lines[callId] = next
            val listenerList = listeners[callId]?.toList().orEmpty()
            next to listenerList
        }
        if (listenerList.isEmpty()) return
        mainHandler.post(DeferredCallRunnable(8, listenerList, snapshot))
    }

    fun removeListener(callId: String, listener: (List<SozvCallTranscriptLine>) -> Unit) {
        synchronized(lock) {
            listeners[callId]?.let {
                it.remove(listener)
                // Empty sets are removed, so the map holds only calls that still have listeners.
                if (it.isEmpty()) listeners.remove(callId)
            }
        }
    }
}
