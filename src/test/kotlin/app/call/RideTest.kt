package app.call

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import org.robolectric.RuntimeEnvironment
import app.invite.DalnetorSession
import app.lira.LiraManager
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

/** Job 12: services nearby, linking a number by SMS code, and a ride plan that needs the link. */
@RunWith(RobolectricTestRunner::class)
class RideTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        LiraManager.baseUrl = server.url
        server.serviceProviders.put(JSONObject().put("ref", "octy:1").put("name", "Octy Tbilisi").put("brand", "Octy").put("orderable", true)
            .put("services", JSONArray().put(JSONObject().put("name", "Такси").put("classes", JSONArray().put(JSONObject().put("name", "Comfort"))))))
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    private val provider get() = NearbyProvider("octy:1", "Octy Tbilisi", "Такси", arrayListOf("Comfort"), true, "Octy")

    private fun plan(onLink: () -> Unit = {}): String? {
        var planId: String? = null
        val error = mutableStateOf<String?>(null)
        runBlocking {
            PlanRideRequest(provider, mutableStateOf(false), error, mutableStateOf("Руставели 1"), mutableStateOf(null), mutableStateOf("Вокзал"), mutableStateOf(null),
                mutableStateOf(LocalDateTime.of(2030, 5, 1, 10, 0)), mutableIntStateOf(0), mutableStateOf(true), mutableStateOf(""), mutableStateOf(""), { planId = it }, onLink).run()
        }
        return planId
    }

    @Test
    fun catalogListsTheProviders() {
        val providers = mutableStateOf<List<NearbyProvider>>(emptyList())
        runBlocking {
            NearbyCatalogCoroutine(RuntimeEnvironment.getApplication(), mutableStateOf(null), mutableStateOf(""), providers, mutableStateOf(null), mutableStateOf(true), mutableStateOf(emptyMap())).run()
        }
        assertEquals(listOf("octy:1"), providers.value.map { it.ref })
        assertTrue(providers.value.single().isRide())
    }

    @Test
    fun planNeedsALinkedNumberThenIsProposed() {
        var askedToLink = false
        assertEquals(null, plan { askedToLink = true })
        assertTrue(askedToLink)

        val attempt = mutableStateOf<String?>(null)
        val code = mutableStateOf("")
        val error = mutableStateOf<String?>(null)
        runBlocking { startLinkAction(provider, mutableStateOf(false), error, mutableStateOf("+995 555 12 34"), attempt, mutableIntStateOf(4), code) }
        code.value = server.outbox.getValue("+9955551234")
        var linked = false
        runBlocking { confirmLinkCodeAction(attempt.value!!, mutableStateOf(false), error, code, { linked = true }, attempt) }
        assertTrue(linked)
        val links = mutableStateOf<Map<String, String>>(emptyMap())
        runBlocking { fetchLinkedProviders(links) }
        assertEquals(mapOf("octy:1" to "+9955551234"), links.value)

        val id = plan()
        assertNotNull(id)
        val order = mutableStateOf<RidePlan?>(null)
        runBlocking { PlanStatusPoller(id!!, order, error).run(this) }
        assertEquals("PROPOSED", order.value?.status)
        assertEquals(2, order.value?.steps?.size)
    }
}
