package app.collections

/**
 * Map and set helpers the collection functions and their Java callers share.
 */
object MapUtils {

    /**
     * The initial capacity of a hash map or set that will hold [expectedSize] entries without
     * growing (load factor 0.75).
     */
    @JvmStatic
    fun mapCapacity(expectedSize: Int): Int = when {
        expectedSize < 0 -> expectedSize
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> ((expectedSize / 0.75f) + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }

    /** A copy of [map] without [key], in the same order. */
    @JvmStatic
    fun <K, V> withoutKey(key: Any?, map: Map<out K, V>): Map<K, V> {
        val result = LinkedHashMap<K, V>(map)
        result.remove(key)
        return result
    }

    /** A map of [pairs] in their order; a later pair with the same key replaces the value. */
    @JvmStatic
    fun <K, V> mapOf(pairs: Array<out Pair<K, V>>): Map<K, V> {
        val result = LinkedHashMap<K, V>(mapCapacity(pairs.size))
        for (pair in pairs) result[pair.first] = pair.second
        return result
    }
}
