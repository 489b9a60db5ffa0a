/*
 * Runs until its coroutine is cancelled, moving the index forward modulo the item count. With 3
 * items it cycles 1, 2, 0, and an empty list exits at once.
 */
package app.home

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

// Timer: advance through items every 3 seconds
private suspend fun rotatingIndexLoop(items: List<Any?>, indexHolder: MutableIntState) {
    while (true) {
        if (items.isEmpty()) break
        delay(3000L)
        indexHolder.intValue = (indexHolder.intValue + 1) % items.size
    }
}
