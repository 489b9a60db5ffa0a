package app.ui3

internal class DelayedAction(val action: () -> Unit) {
    suspend fun run() {
        // The action runs only after this call returns normally.
        r6.x_2.e(4000L)
        action.invoke()
    }
}
