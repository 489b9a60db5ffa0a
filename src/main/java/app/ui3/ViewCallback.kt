package app.ui3

/** Runs the host calendar's answers on the bridge's main thread, where the web view lives. */
internal class ViewCallback(private val bridge: JsBridge, private val kind: Int) : (Runnable) -> Unit {
    override fun invoke(task: Runnable) {
        bridge.mainHandler.post(task)
    }
}
