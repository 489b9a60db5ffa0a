package app.lira

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Calls LiraTr.pollTask every 30 seconds for as long as the launching scope is active. */
internal val pollLoop: suspend CoroutineScope.() -> Unit = {
    while (true) {
        // Nothing catches an exception from pollTask here, so one would end the loop.
        ErrandRegistry.sync()
        delay(30_000L)
    }
}
