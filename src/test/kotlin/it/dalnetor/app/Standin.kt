package it.dalnetor.app

/**
 * The app's clients read the stand-in's address (system property dalnetor.backend) once, when first
 * used; test classes that start their own stand-in server point them at it again (inside the
 * Robolectric sandbox: from @Before, not @BeforeClass).
 */
object Standin {
    fun pointClientsAt(url: String) {
        app.paywall.WalletRepository.baseUrl = url
        app.ui3.BrainClient.baseUrl = url
        app.ui3.VibeApi.baseUrl = url
        app.update.AppUpdater.baseUrl = url
        app.account.AuthApi.baseUrl = url
        app.lira.LiraManager.baseUrl = url
        app.vault.ProxyTask.baseUrl = url
        app.home.PlacesFetcher.baseUrl = url
        app.call.apiBaseUrl = url
        app.family.ui.ApiClient.baseUrl = url
        app.shop.ShopApi.baseUrl = url
        app.onboarding.LifeMapSync.baseUrl = url
        app.invite.DalnetorSession.baseUrl = url
        app.studio.StoreApi.baseUrl = url
        DalnetorAccount.baseUrl = url
    }

    /** Whether Compose's main dispatcher has no dispatch posted (see [resumeUiDispatcher]). */
    fun uiDispatcherIdle(): Boolean {
        val main = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
        fun flag(name: String) = main.javaClass.getDeclaredField(name).apply { isAccessible = true }.getBoolean(main)
        return !flag("scheduledTrampolineDispatch") && !flag("scheduledFrameDispatch")
    }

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
