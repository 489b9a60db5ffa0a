package app.call

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.invite.DalnetorSession
import app.lira.LiraManager
import app.ui.CallCardParser
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

/** Job 11: an errand call card is confirmed (or cancelled) through the card's actions; a changed plan is refused. */
@RunWith(RobolectricTestRunner::class)
class ErrandCallTest {
    private lateinit var server: BackendServer
    private lateinit var sub: String

    @Before
    fun setUp() {
        server = BackendServer().start()
        LiraManager.baseUrl = server.url
        val (account, token) = server.signUp("ann@example.org", "Ann")
        sub = account.sub
        DalnetorSession.accessToken.value = token
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    private fun card(): CallErrand {
        val id = server.proposePlan(sub, JSONObject().put("kind", "plan").put("plan_kind", "call")
            .put("card", JSONObject().put("title", "Записать к стоматологу").put("callee", JSONObject().put("name", "Клиника").put("phone", "+995555000111"))))
        return runBlocking { requestJson("GET", "/api/lira/calls/$id", null) }.map { CallCardParser.parseCallCard(it)!! }.getOrThrow()
    }

    @Test
    fun confirmStartsTheCall() {
        val call = card()
        val busy = mutableStateOf(false)
        val refresh = mutableIntStateOf(0)
        val error = mutableStateOf<String?>(null)
        runBlocking { confirmCallAction(call.id, call, "face_id", busy, refresh, error) }
        assertNull(error.value)
        assertEquals(1, refresh.intValue)
        assertFalse(busy.value)
        // The stand-in makes a call with no question on its card at once.
        assertEquals("DONE", server.liraPlanStatus(call.id))
    }

    @Test
    fun changedPlanIsNotConfirmed() {
        val call = card().copy(planHash = "stale")
        val error = mutableStateOf<String?>(null)
        runBlocking { confirmCallAction(call.id, call, "face_id", mutableStateOf(false), mutableIntStateOf(0), error) }
        assertEquals(LiraManager.errorMessage(app.lira.TicketException(null, "PLAN_CHANGED", 409)), error.value)
        assertEquals("PROPOSED", server.liraPlanStatus(call.id))
    }

    @Test
    fun cancelStopsTheErrand() {
        val call = card()
        val error = mutableStateOf<String?>(null)
        runBlocking { cancelCallAction(call.id, mutableStateOf(false), mutableIntStateOf(0), error) }
        assertNull(error.value)
        assertEquals("CANCELLED", server.liraPlanStatus(call.id))
    }
}
