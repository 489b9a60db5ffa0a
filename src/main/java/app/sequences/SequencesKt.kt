/*
 * Sequence helpers: filter and mapNotNull build FilteringSequence wrappers, while toList, toSet
 * and joinToString drain the iterator once, eagerly.
 */
package app.sequences

fun <T> Sequence<T>.filter(predicate: (T) -> Boolean): FilteringSequence<T> = FilteringSequence(this, true, predicate)

/**
 * constrainOnce makes a second iteration throw IllegalStateException, because the wrapped iterator
 * is already consumed.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

@Suppress("UNCHECKED_CAST")
fun <T, R : Any> Sequence<T>.mapNotNull(transform: (T) -> R?): FilteringSequence<R?> =
    FilteringSequence(map(transform), false, IsNullPredicate.INSTANCE as (R?) -> Boolean)

fun <T> Sequence<T>.toList(): List<T> {
    val iterator = iterator()
    // Zero and one element return before any ArrayList is allocated.
    if (!iterator.hasNext()) return emptyList()
    val element = iterator.next()
    if (!iterator.hasNext()) return listOf(element)
    val list = ArrayList<T>()
    list.add(element)
    while (iterator.hasNext()) {
        list.add(iterator.next())
    }
    return list
}

fun <T> Sequence<T>.toSet(): Set<T> {
    val iterator = iterator()
    if (!iterator.hasNext()) return emptySet()
    val element = iterator.next()
    if (!iterator.hasNext()) return setOf(element)
    // LinkedHashSet keeps first-seen order and drops repeats, so a, b, a gives {a, b}.
    val set = LinkedHashSet<T>()
    set.add(element)
    while (iterator.hasNext()) {
        set.add(iterator.next())
    }
    return set
}

fun <T> Sequence<T>.joinToString(
    separator: String,
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    transform: ((T) -> CharSequence)? = null
): String {
    val buffer = StringBuilder()
    buffer.append(prefix)
    var count = 0
    for (element in this) {
        // The separator goes before every element but the first, so 1, 2, 3 with ", ", prefix "["
        // and postfix "]" gives "[1, 2, 3]".
        if (++count > 1) buffer.append(separator)
        when {
            transform != null -> buffer.append(transform(element))
            // A null element reaches StringBuilder.append as a null CharSequence, which writes
            // "null".
            element == null || element is CharSequence -> buffer.append(element as CharSequence?)
            element is Char -> buffer.append(element)
            else -> buffer.append(element.toString())
        }
    }
    buffer.append(postfix)
    return buffer.toString()
}
