/*
 * Holds a source, a predicate and a sendWhen flag for FilteringIterator to read.
 */
package app.sequences

class FilteringSequence<T>(
    val source: Sequence<T>,
    val sendWhen: Boolean,
    val predicate: (T) -> Boolean
) : Sequence<T> {
    override fun iterator(): Iterator<T> = FilteringIterator(this) as Iterator<T>
}
