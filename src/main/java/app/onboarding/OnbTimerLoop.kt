package app.onboarding

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/** Refreshes [timerNow] every 500 ms for as long as [timerStart] holds a value. */
internal suspend fun runOnbTimer(timerStart: State<Long?>, timerNow: MutableLongState) {
        // The check runs before each tick, so once timerStart becomes null the loop exits up to
        // 500 ms later.
        while (timerStart.value != null) {
            timerNow.longValue = System.currentTimeMillis()
            delay(500)
        }
    }
