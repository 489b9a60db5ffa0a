package app.home

import kotlinx.coroutines.CompletableDeferred

/**
 * Suspends until the load signal of a pre-loaded WebView has been completed.
 */
internal suspend fun suspendWaiter(deferred: CompletableDeferred<Boolean>): Boolean = deferred.await()
