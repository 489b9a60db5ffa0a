package app.family.ui

/** Hands a page fetched off the main thread to its [handler] (TaskRunnable kind 0 posts it to the builder's main handler). */
class DownloadRunnable(val owner: BuilderViewModel, val handler: ResultHandler, val page: List<*>, val kind: Int) : Runnable {
    override fun run() {
        handler.invoke(page)
    }
}
