/*
 * Holds a search response's snippets and optional claim, with pending, retry-delay and limited
 * values; toString names it Result.
 */
package app.home

import one.messaging.chatkit.SozvSnippet

data class SearchResult(
  val snippets: List<SozvSnippet>,
  val claim: Claim?,
  val pending: Boolean,
  val retryAfterMs: Long,
  val limited: Boolean,
) {
  override fun toString(): String =
    "Result(snippets=$snippets, claim=$claim, pending=$pending, retryAfterMs=$retryAfterMs, limited=$limited)"
}
