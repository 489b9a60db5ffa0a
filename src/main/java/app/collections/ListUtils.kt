package app.collections

/** Index helpers of the reversed list views: each checks the index and maps it to the delegate. */
object ListUtils {
    /** Element [index] of a reversed view of [list] is delegate element `lastIndex - index`. */
    @JvmStatic
    fun checkElementIndex(index: Int, list: List<*>): Int {
        if (index !in 0..list.lastIndex) {
            throw IndexOutOfBoundsException("Element index $index must be in range [${0..list.lastIndex}].")
        }
        return list.lastIndex - index
    }

    /** Insert position [index] of a reversed view of [list] is delegate position `size - index`. */
    @JvmStatic
    fun checkPositionIndex(index: Int, list: List<*>): Int {
        if (index !in 0..list.size) {
            throw IndexOutOfBoundsException("Position index $index must be in range [${0..list.size}].")
        }
        return list.size - index
    }

    /** A new list of [list]'s elements followed by [element] (kotlin.collections.plus for Java callers). */
    @JvmStatic
    fun plus(list: List<*>, element: Any?): List<Any?> = list + element

    /** A mutable copy of [list]. */
    @JvmStatic
    fun toMutableList(list: Collection<*>): MutableList<Any?> = ArrayList(list)
}
