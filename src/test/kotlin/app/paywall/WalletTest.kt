package app.paywall

import app.invite.DalnetorSession
import app.ui.parseVibeStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

/** Job 23: the wallet comes from the billing stand-in, which sells nothing: no builds, no Plus. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        WalletRepository.baseUrl = server.url
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    @Test
    fun walletShowsUnpaid() {
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
        val wallet = parseVibeStatus(WalletRepository.fetchWallet())
        assertFalse(wallet.plusActive)
        assertEquals(0, wallet.buildsLeft)
    }

    @Test
    fun signedOutWalletIsRefused() {
        assertEquals("wallet 401", runCatching { WalletRepository.fetchWallet() }.exceptionOrNull()?.message)
    }
}
