/*
 * Wraps a MutableList as an AbstractMutableList. Size and each indexed read, write, insert and
 * removal go to the delegate after the index is checked against this view. Iteration uses the
 * inherited list iterator, which is built on those same calls.
 */
package app.collections

// Mutable list view that maps every index through ListUtils before it reaches the delegate list.
internal class DelegatingList<E>(
    val delegate: MutableList<E>
) : AbstractMutableList<E>() {

    override val size: Int get() = delegate.size

    override fun get(index: Int): E =
        delegate[ListUtils.checkElementIndex(index, this)]

    override fun set(index: Int, element: E): E {
        return delegate.set(ListUtils.checkElementIndex(index, this), element)
    }

    override fun add(index: Int, element: E) {
        delegate.add(ListUtils.checkPositionIndex(index, this), element)
    }

    override fun removeAt(index: Int): E {
        return delegate.removeAt(ListUtils.checkElementIndex(index, this))
    }

    override fun clear() {
        delegate.clear()
    }

    /**
     * Iterators start at 0 and make their edits through set, add and removeAt.
     */
    override fun iterator(): MutableIterator<E> = listIterator(0)

    override fun listIterator(): MutableListIterator<E> = listIterator(0)

    override fun listIterator(index: Int): MutableListIterator<E> =
        super.listIterator(index)
}
