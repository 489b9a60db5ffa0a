package app.account

import androidx.compose.runtime.mutableStateOf
import org.robolectric.RuntimeEnvironment
import it.dalnetor.app.DalnetorAccount
import app.invite.DalnetorSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

/** Job 3: account deletion (the sign-in itself is RootStartTest's, from the start). */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        AuthApi.baseUrl = server.url
        DalnetorAccount.appContext = RuntimeEnvironment.getApplication()
        DalnetorSession.app = RuntimeEnvironment.getApplication()
        app.ui3.VibeSync.appContext = RuntimeEnvironment.getApplication()
        app.onboarding.OnboardingData.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun deletionRemovesTheAccountAndSignsOut() {
        val (_, token) = server.signUp("cat@example.org", "Cat")
        val done = mutableStateOf(false)
        val error = mutableStateOf("")
        val busy = mutableStateOf(true)
        runBlocking { AccountDeleteHandler(token, done, error, busy).run() }
        assertTrue(done.value)
        assertFalse(busy.value)
        assertNull(DalnetorAccount.getProfile())
        assertTrue(server.accounts.values.none { it.email == "cat@example.org" })
    }
}
