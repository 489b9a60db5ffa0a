/*
 * Coroutine that looks up nearby places for the typed text. It publishes the results, the query
 * they belong to, and a busy flag through the given states. A query that does not qualify clears
 * the results without making a request.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import one.messaging.chatkit.SozvSnippet

fun nearPlacesSearch(
  query: String,
  strictMatch: Boolean,
  context: Context,
  queryState: MutableState<String>,
  resultsState: MutableState<List<SozvSnippet>>,
  loadingState: MutableState<String>,
  busyState: MutableState<Boolean>,
  lastQueryState: MutableState<String>,
): suspend CoroutineScope.() -> Unit = search@{
  val q = queryState.value.trim()
  var shouldSearch = false
  // Queries shorter than three characters never search. The trimmed, lowercased text is padded
  // with a space, so a keyword ending in a space can also match the last word.
  if (query.length >= 3) {
    val padded = q.lowercase(Locale.ROOT) + " "
    if (PlacesFetcher.placeKeywords.any { padded.contains(it) }) {
      shouldSearch = true
    } else if (!strictMatch && query.split(' ').count { it.isNotEmpty() } >= 2) {
      // without a place keyword, a loose search needs at least two words
      shouldSearch = true
    }
  }
  if (!shouldSearch) {
    resultsState.value = emptyList()
    loadingState.value = query
    busyState.value = false
    return@search
  }
  if (lastQueryState.value != query) {
    // debounce before searching for a new query
    delay(350)
  }
  busyState.value = true
  try {
    val response = PlacesFetcher.fetchSnippets(context, "/api/near-places", q, 8, 6000L)
    resultsState.value = response?.snippets ?: emptyList()
    loadingState.value = query
  } finally {
    busyState.value = false
  }
}
