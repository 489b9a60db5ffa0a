package app.semaphore

/**
 * One segment of a semaphore's waiter queue: its id, the segment before it, and how many
 * pointers reference it. The coroutines library keeps its own segment class private.
 */
class SemaphoreSegment(val id: Long, val prev: SemaphoreSegment?, val pointers: Int)
