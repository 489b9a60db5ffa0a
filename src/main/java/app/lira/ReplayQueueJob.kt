package app.lira

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls [queue] to its last item, if it has any items. */
suspend fun runReplayQueueJob(queue: LazyListState) {
  // An empty list gives -1, so scrolling is skipped rather than failing.
  val last = queue.layoutInfo.totalItemsCount - 1
  if (last >= 0) queue.scrollToItem(last)
}
