package app.account

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import org.robolectric.RuntimeEnvironment
import it.dalnetor.app.DalnetorAccount
import app.invite.DalnetorSession
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

/** Job 3: e-mail code sign-in through the sheet's steps, a wrong code, and account deletion. */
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

    /** The sheet's first step, as AuthChatScreens runs it: the code is mailed and the sheet moves to the code step. */
    private fun askCode(email: String): String {
        val challenge = mutableStateOf<String?>(null)
        val step = mutableStateOf(LoginStep.Start)
        runBlocking { requestCode(email, challenge, mutableIntStateOf(0), mutableStateOf(""), mutableStateOf("x"), step) }
        assertEquals(LoginStep.Code, step.value)
        return challenge.value!!
    }

    private fun body(challenge: String, email: String, code: String) =
        JSONObject().put("challenge", challenge).put("email", email).put("code", code).put("lang", "ru")

    @Test
    fun mailedCodeSignsIn() {
        val challenge = askCode("ann@example.org")
        val session = runBlocking { DalnetorAccount.login(body(challenge, "ann@example.org", server.outbox.getValue("ann@example.org"))) }
        assertEquals("ann@example.org", session.email)
        DalnetorAccount.activate(session)
        assertEquals(session.sub, DalnetorAccount.getProfile()?.subject)
    }

    @Test
    fun wrongCodeCountsDownAttempts() {
        val challenge = askCode("bob@example.org")
        val error = runCatching { runBlocking { DalnetorAccount.login(body(challenge, "bob@example.org", "000000x")) } }.exceptionOrNull()
        assertEquals("wrong_code", (error as ApiException).code)
        assertEquals(4, error.body.getInt("attempts_left"))
        assertTrue(AuthApi.errorMessage(error).isNotEmpty())
    }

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
