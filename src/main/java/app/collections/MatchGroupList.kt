package app.collections

// Read-only list view. Kind 0 reads a delegate list with indices mapped through ListUtils;
// kind 1 lists the groups of a regex match (group 0 is the whole match, groups that did
// not take part in the match read as "").
internal class MatchGroupList private constructor(
    val kind: Int,
    val source: Any
) : AbstractList<Any?>() {

    constructor(source: List<*>) : this(0, source)

    constructor(source: java.util.regex.MatchResult) : this(1, source)

    override val size: Int get() = when (kind) {
        0 -> (source as List<*>).size
        else -> (source as java.util.regex.MatchResult).groupCount() + 1
    }

    override fun get(index: Int): Any? = when (kind) {
        // Only kind 0 checks the index here. Kind 1 passes the index straight to group(index).
        0 -> (source as List<*>)[ListUtils.checkElementIndex(index, this)]
        else -> (source as java.util.regex.MatchResult).group(index) ?: ""
    }

    override fun contains(element: Any?): Boolean = when (kind) {
        // Every group reads as a String, so a non-String argument gives false or -1 without
        // scanning the groups.
        1 -> element is String && super.contains(element)
        else -> super.contains(element)
    }

    override fun indexOf(element: Any?): Int = when (kind) {
        1 -> if (element is String) super.indexOf(element) else -1
        else -> super.indexOf(element)
    }

    override fun lastIndexOf(element: Any?): Int = when (kind) {
        1 -> if (element is String) super.lastIndexOf(element) else -1
        else -> super.lastIndexOf(element)
    }

    override fun iterator(): Iterator<Any?> = when (kind) {
        // Kind 1 keeps the iterators inherited from AbstractList.
        0 -> listIterator(0)
        else -> super.iterator()
    }

    override fun listIterator(): ListIterator<Any?> = when (kind) {
        0 -> listIterator(0)
        else -> super.listIterator()
    }

    override fun listIterator(index: Int): ListIterator<Any?> = when (kind) {
        0 -> super.listIterator(index)
        else -> super.listIterator(index)
    }
}
