package app.invite

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

/** The comm API client against the stand-in backend: a signed request, and its error paths. */
@RunWith(RobolectricTestRunner::class)
class DalnetorSessionTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        DalnetorSession.baseUrl = server.url
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    @Test
    fun signedRequestReachesTheBackend() {
        val (account, token) = server.signUp("ann@example.org", "Ann")
        DalnetorSession.accessToken.value = token
        val me = DalnetorSession.request("GET", "/api/comm/me")
        assertEquals(account.sub, me.getString("sub"))
        assertEquals(account.sub, DalnetorSession.parsePerson(me).sub)
    }

    @Test
    fun errorsBecomeExceptions() {
        // An unknown token is a 401: the user must sign in again.
        DalnetorSession.accessToken.value = "stale"
        assertThrows(ReloginException::class.java) { DalnetorSession.request("GET", "/api/comm/me") }
        // A 404 throws the fixed message, not the server's detail.
        DalnetorSession.accessToken.value = server.signUp("bob@example.org", "Bob").second
        val e = assertThrows(Exception::class.java) { DalnetorSession.request("GET", "/api/comm/invites/nothing") }
        assertEquals("Приглашение устарело или уже принято", e.message)
    }
}
