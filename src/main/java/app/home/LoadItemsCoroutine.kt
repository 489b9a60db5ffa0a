package app.home

import androidx.compose.runtime.MutableState
import app.invite.DalnetorSession
import app.invite.ItemsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the items on the IO dispatcher when [logged] is set and the session is logged in.
 * On success the items are stored and the error is cleared; on failure the error message is stored.
 */
fun loadItemsCoroutine(
	logged: Boolean,
	itemsState: MutableState<List<ViewKeyedItem>>,
	errorState: MutableState<String?>
): suspend CoroutineScope.() -> Unit = {
	if (logged && DalnetorSession.isLoggedIn()) {
		// Only the fetch leaves the caller's dispatcher; the state writes below run back in the
		// caller's context.
		val result = withContext(Dispatchers.IO) {
			ItemsApi.fetchItems()
		}
		result.onSuccess {
			itemsState.value = it
			errorState.value = null
		}
		// Existing items stay on failure, and the message may be null.
		result.onFailure {
			errorState.value = it.message
		}
	}
}
