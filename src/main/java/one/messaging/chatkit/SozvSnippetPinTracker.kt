/*
 * Tracks pin order, so update returns the most recently pinned id among those still pinned.
 */
package one.messaging.chatkit

import java.util.LinkedHashMap

class SozvSnippetPinTracker {
    private var seq=0L
    private val order=LinkedHashMap<Long,Long>()
    fun clear() { order.clear() }
    // Returns the most recently pinned id that is still pinned
    fun update(entries: List<Pair<Long,Boolean>>): Long? {
        val live=entries.filter{it.second}.map{it.first}.toSet()
        // Unpinned ids are forgotten, so a later re-pin gets a fresh, higher sequence.
        order.keys.retainAll(live)
        for (entry in entries) { val id=entry.first; if (entry.second && id !in order) order[id]=++seq }
        return order.maxByOrNull{it.value}?.key
    }
}
