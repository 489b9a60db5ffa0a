/*
 * Builds a SemaphoreSegment from span as a Long, the given segment, and 0.
 */
package app.semaphore

object SegmentFactoryA : Function2<Number, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(span: Number, range: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(span.toLong(), range, 0)
}
