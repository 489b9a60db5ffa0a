package app.sequences

/** The elements of [source] from [startIndex] (inclusive) to [endIndex] (exclusive). */
class SubSequence<T>(val source: Sequence<T>, val startIndex: Int, val endIndex: Int) : Sequence<T> {
    init {
        require(startIndex >= 0) { "startIndex should be non-negative, but is $startIndex" }
        require(endIndex >= startIndex) { "endIndex should be not less than startIndex, but was $endIndex < $startIndex" }
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = source.iterator()
        var position = 0

        // Skips the elements before startIndex on the first call.
        private fun drop() {
            while (position < startIndex && iterator.hasNext()) {
                iterator.next()
                position++
            }
        }

        override fun hasNext(): Boolean {
            drop()
            return position < endIndex && iterator.hasNext()
        }

        override fun next(): T {
            drop()
            if (position >= endIndex) throw NoSuchElementException()
            position++
            return iterator.next()
        }
    }
}
