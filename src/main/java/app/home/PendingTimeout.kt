package app.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

fun pendingTimeout(
  owner: VibeDeleteRequest,
  dismissedState: MutableState<Boolean>,
  errorState: MutableState<String?>,
): suspend CoroutineScope.() -> Unit = timeout@{
  if (dismissedState.value) return@timeout
  // With an error set the entry lasts 6 s, otherwise 8 s; the error is read once, before waiting.
  delay(if (errorState.value != null) 6000L else 8000L)
  // only clear the entry if it has not been replaced meanwhile
  if (RestoreSupport.busyState.value == owner) {
    RestoreSupport.busyState.value = null
  }
}
