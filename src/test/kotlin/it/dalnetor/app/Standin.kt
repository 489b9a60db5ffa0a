package it.dalnetor.app

/** Test helpers for the start tests. */
object Standin {
    /**
     * Compose's main dispatcher is one per process and keeps "a dispatch is posted" flags; when a
     * test ends while one is posted, the looper's reset drops it and no frame or main-thread
     * coroutine runs in the next test. Posts its callback again when a flag is left set.
     */
    fun resumeUiDispatcher() {
        val main = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
        val type = main.javaClass
        fun field(name: String) = type.getDeclaredField(name).apply { isAccessible = true }
        val callback = field("dispatchCallback").get(main)
        if (field("scheduledTrampolineDispatch").getBoolean(main)) (field("handler").get(main) as android.os.Handler).post(callback as Runnable)
        if (field("scheduledFrameDispatch").getBoolean(main)) {
            (field("choreographer").get(main) as android.view.Choreographer).postFrameCallback(callback as android.view.Choreographer.FrameCallback)
        }
    }
}
