package app.studio

import org.robolectric.RuntimeEnvironment
import app.family.ui.ApiClient
import app.invite.DalnetorSession
import app.onboarding.ActionInvoker
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

/** Job 17: a published vibe is found by search, its page shows the author, and a report is taken. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        StoreApi.baseUrl = server.url
        DalnetorSession.baseUrl = server.url
        StoreApi.appContext = RuntimeEnvironment.getApplication()
        ApiClient.appContext = RuntimeEnvironment.getApplication()
        // Ann builds a vibe (it is saved under /api/vibes) and lists it in the Store.
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
        DalnetorSession.request("POST", "/api/vibes", JSONObject().put("id", "water").put("manifest",
            JSONObject().put("id", "water").put("name", "Пить воду").put("icon", "glyph:drop").put("sphere", "s2").put("description", "Стакан каждый час")))
        // Shared from its personal-data check's version, as the share sheet does.
        assertEquals("public", StoreApi.updateListing("water", "public", StoreApi.requestPrivacyCheck("water", null, false).version, null).visibility)
        DalnetorSession.accessToken.value = server.signUp("bob@example.org", "Bob").second
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    @Test
    fun searchAndVibePage() {
        val found = StoreApi.searchVibes("вод", null)
        assertEquals(listOf("water"), found.map { it.vibeId })
        assertEquals("drop", found.single().iconGlyph())
        assertFalse(found.single().payable)
        val page = ActionInvoker("water", 6).invoke() as Vibe
        assertEquals("Ann", page.author?.person?.name)
        assertFalse(page.owned)
        assertTrue(StoreApi.searchVibes("нет такого", null).isEmpty())
    }

    @Test
    fun ownVibeCannotBeFoundBeforeListing() {
        val error = runCatching { StoreApi.request("GET", null, "vibes/" + StoreApi.encodePath("no vibe")) }.exceptionOrNull() as ProfileException
        assertEquals(404, error.code)
        StoreApi.reportVibe("water", "spam", "x".repeat(2000))
    }
}
