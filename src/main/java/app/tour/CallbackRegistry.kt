/*
 * Keeps one backing store whose shape the constructor picks, and each method casts it to the shape
 * it needs, so one registry serves one role. The listener methods need the event-to-queue
 * concurrent map from kind 3. getOrCompute needs the plain map from other kinds. The list form is
 * read directly by callers such as tipPromptCoroutine. hasSource walks a source tree without
 * touching the store.
 */
package app.tour

import io.socket.emitter.Emitter.Listener
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

abstract class CallbackRegistry {
    /** A list, a concurrent map of event listeners or a value cache, depending on the constructor. */
    val store: Any

    constructor(kind: Int) {
        // Kind 2 gives a list, kind 3 the listener map, and any other kind, 0 included, the cache
        // map.
        store = when (kind) {
            2 -> ArrayList<Any?>()
            3 -> ConcurrentHashMap<Any?, Any?>()
            else -> HashMap<Any?, Any?>()
        }
    }

    constructor(items: List<*>) {
        store = items
    }

    open fun emit(event: String, vararg args: Any?) {
        @Suppress("UNCHECKED_CAST")
        ((store as ConcurrentHashMap<String, ConcurrentLinkedQueue<Listener>>)[event])?.forEach {
            it.call(*args)
        }
    }
    open fun onChildSource(parentSource: SourceGroup, childSource: Any?) = Unit
    /**
     * Returns true if any leaf in the tree equals source. A group with null children counts as
     * true and an empty one as false. Any other child type throws.
     */
    open fun hasSource(parentSource: SourceGroup, source: Any?): Boolean {
        return parentSource.children?.any {
            when (it) {
                is LeafSource -> it == source
                is SourceGroup -> hasSource(it, source)
                else -> error("Unexpected child source info $it")
            }
        } ?: true
    }

    open fun getOrCompute(key: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val cache = store as HashMap<Any?, Any?>
        synchronized(cache) {
            // It checks containsKey, not null, so a computed null is cached and not recomputed.
            // compute runs while the lock is held.
            if (!cache.containsKey(key)) {
                val value = compute(key)
                cache[key] = value
                return value
            }
            return cache[key]
        }
    }

    /** Computes a value for key on demand. Implemented by subclasses. */
    open fun compute(key: Any?): Any? = null

    /** Removes the listeners of all events. */
    open fun clearAll() {
        (store as ConcurrentHashMap<*, *>).clear()
    }

    open fun unsubscribe(event: String, handler: Listener) {
        @Suppress("UNCHECKED_CAST")
        val queue =
            (store as ConcurrentHashMap<String, ConcurrentLinkedQueue<Listener>>)[event] ?: return
        val it = queue.iterator()
        while (it.hasNext()) {
            val candidate = it.next()
            val matches = when {
                handler == candidate -> true
                // A once-wrapper matches when its wrapped handler equals the given one, so
                // removing the original handler also removes its wrapper.
                candidate is OnceHandler -> handler == candidate.handler
                else -> false
            }
            if (matches) {
                it.remove()
                return
            }
        }
    }

    open fun subscribe(event: String, handler: Listener) {
        @Suppress("UNCHECKED_CAST")
        val queue =
            (store as ConcurrentHashMap<String, ConcurrentLinkedQueue<Listener>>).getOrPut(event) {
                ConcurrentLinkedQueue()
            }
        // Duplicates are kept, so a handler added twice runs twice per emit.
        queue.add(handler)
    }

    open fun subscribeOnce(event: String, handler: Listener) {
        subscribe(event, OnceHandler(this, event, handler))
    }
}
