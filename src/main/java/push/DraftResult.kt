package push

import com.google.firebase.inject.Provider

/**
 * A set of component values resolved lazily (the shape of firebase's lazy set): providers wait in
 * [pending] until [values] exists, then each new one is resolved into it.
 */
class DraftResult {
    @Volatile var values: MutableSet<Any?>? = null
    val pending: MutableSet<Provider<Any?>> = java.util.concurrent.ConcurrentHashMap.newKeySet()
}
