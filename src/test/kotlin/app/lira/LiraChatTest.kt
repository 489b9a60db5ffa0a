package app.lira

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import org.robolectric.RuntimeEnvironment
import app.invite.DalnetorSession
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer

/** Lira's chat (job 9): a message and its reply, plan cards confirmed with a code or cancelled, through ChatStore and LiraManager. */
@RunWith(RobolectricTestRunner::class)
class LiraChatTest {
    private lateinit var server: BackendServer
    private lateinit var sub: String

    @Before
    fun setUp() {
        server = BackendServer().start()
        it.dalnetor.app.DalnetorAccount.appContext = RuntimeEnvironment.getApplication()
        val (account, token) = server.signUp("ann@example.org", "Ann")
        sub = account.sub
        LiraManager.baseUrl = server.url
        DalnetorSession.accessToken.value = token
        LiraManager.setMessages(emptyList())
        LiraManager.setThreadId(null)
        LiraManager.itemStates.value = emptyMap()
        ChatStore.attach(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        DalnetorSession.accessToken.value = null
        server.stop()
    }

    /** The app sends on its executors and applies the answers on the main thread: run that until [done]. */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun send(text: String) {
        ChatStore.send(mutableStateOf(text))
        waitFor { !ChatStore.isBusy }
    }

    private fun planCard(id: String, kind: String, needsPhone: Boolean) = JSONObject()
        .put("kind", "plan").put("id", id).put("plan_kind", kind).put("title", "План").put("plan_hash", "h-$id")
        .put("confirm_path", "/api/lira/${if (kind == "call") "calls" else "plans"}/$id/confirm")
        .put("needs_phone", needsPhone).put("code_path", "/api/lira/plans/$id/code").put("lines", JSONArray().put("Завтра в 10:00"))

    private fun proposed(card: JSONObject): LiraPlanCard {
        server.liraReply(sub, JSONObject().put("text", "Вот план").put("cards", JSONArray().put(card)))
        send("Сделай это")
        return ChatStore.messages.last().cards.orEmpty().filterIsInstance<Plan>().single().c
    }

    @Test
    fun sentMessageGetsTheAssistantsReply() {
        val input = mutableStateOf("Привет, Лира")
        ChatStore.send(input)
        assertEquals("", input.value)
        waitFor { !ChatStore.isBusy }
        val (mine, reply) = ChatStore.messages.takeLast(2)
        assertTrue(mine.isUser)
        assertFalse(reply.isUser)
        // The stand-in has no model: Lira answers with the user's own words.
        assertEquals("Привет, Лира", reply.text)
        assertTrue(LiraManager.currentThreadId() != null)
    }

    @Test
    fun bookingIsConfirmedWithTheSmsCodeAndRefusedWithAWrongOne() {
        val plan = proposed(planCard("b1", "booking", needsPhone = true))
        val codeSent = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        ChatStore.requestCode(plan, mutableStateOf("+995 555 000"), codeSent, error)
        waitFor { codeSent.value || error.value != null }
        assertEquals(null, error.value)

        ChatStore.book(plan, "0000x")
        waitFor { ChatStore.planResults[plan.id] is Failed }
        assertEquals("PROPOSED", server.liraPlanStatus("b1"))

        ChatStore.book(plan, server.outbox.getValue("+995555000"))
        waitFor { ChatStore.planResults[plan.id] is Done }
        assertEquals("CONFIRMED", server.liraPlanStatus("b1"))
    }

    @Test
    fun cancelledCallPlanIsClosedAndRemembered() {
        val plan = proposed(planCard("c1", "call", needsPhone = false))
        AccountSyncAction(plan, mutableStateOf<Any?>(true), 1).invoke()
        assertEquals(AckRelay.Confirming, ChatStore.planResults[plan.id])
        waitFor { ChatStore.planResults[plan.id] == AckRelay.Idle }
        assertEquals("CANCELLED", server.liraPlanStatus("c1"))
        assertTrue(ChatStore.prefs()!!.getString("plans-cancelled", "")!!.contains("c1"))
    }
}
