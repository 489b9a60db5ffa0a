package app.lira

import android.content.Context
import kotlinx.coroutines.delay

/**
 * Calls [LiraDayStore.refreshItems] for [context] once a minute, forever; it only ends when
 * its coroutine is cancelled.
 */
suspend fun runScreenAwakeLoop(context: Context) {
  while(true) {
    // Runs immediately on start, then after every full minute's wait.
    LiraDayStore.refreshItems(context, false)
    delay(60_000)
    continue
  }
}
