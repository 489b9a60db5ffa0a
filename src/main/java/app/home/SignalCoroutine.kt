package app.home

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that runs [SignalTask]. */
fun signalCoroutine(): suspend CoroutineScope.() -> Unit = {
	SignalTask.execute()
}
