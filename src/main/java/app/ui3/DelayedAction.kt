/*
 * Suspends for four seconds, then runs the given action once.
 */
package app.ui3

internal class DelayedAction(val action: () -> Unit) {
    suspend fun run() {
        kotlinx.coroutines.delay(4000L)
        action.invoke()
    }
}
