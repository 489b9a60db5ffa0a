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
}
