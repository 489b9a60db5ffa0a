package app.family.ui

import org.robolectric.RuntimeEnvironment
import app.invite.DalnetorSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.compose.runtime.mutableStateOf
import app.call.apiBaseUrl
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

/** Jobs 15 and 16 through the builder client: a draft saved and versioned by marks, then published to Telegram. */
@RunWith(RobolectricTestRunner::class)
class BuilderDraftTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        ApiClient.baseUrl = server.url
        apiBaseUrl = server.url
        ApiClient.appContext = RuntimeEnvironment.getApplication()
        app.onboarding.OnboardingData.init(RuntimeEnvironment.getApplication())
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    @Test
    fun draftIsSavedAndRefinedIntoASecondVersion() {
        val vm = BuilderViewModel()
        val draft = DraftTaskAction("Список покупок на неделю", vm).invoke() as Draft
        assertEquals(1, draft.versions.size)
        val first = draft.versions[0]
        assertTrue(first.isReady())
        val marks = arrayListOf(Mark(1, "Добавь цены", "Молоко", "li", 0.2, 0.4))
        val refined = ActionTask(draft, first, marks, null, null, 1).invoke() as Draft
        assertEquals(listOf(1, 2), refined.versions.map { it.number })
        val second = refined.versions[1]
        assertEquals(1, second.previous)
        assertEquals("Добавь цены", second.marks.single().text)
        assertTrue(second.source!!.contains("Добавь цены"))
        // A draft and its versions are not builds ("Правки и версии не считаются"): the free builds stay.
        val info = ApiClient.fetchDrafts()
        assertEquals(draft.id, (info.drafts.single() as DraftSummary).id)
        assertEquals(info.freeTotal, info.freeLeft)
    }

    @Test
    fun refiningAVersionThatIsNotThereFails() {
        val vm = BuilderViewModel()
        val draft = DraftTaskAction("Трекер воды", vm).invoke() as Draft
        val missing = draft.versions[0].copy(number = 7)
        val e = runCatching { ActionTask(draft, missing, arrayListOf<Mark>(), null, null, 1).invoke() }.exceptionOrNull()
        assertEquals("BASE_NOT_READY", (e as ErrorCodeException).detail)
    }

    @Test
    fun builtDraftIsPublishedToTelegram() {
        val vm = BuilderViewModel()
        val draft = DraftTaskAction("Таймер для планки", vm).invoke() as Draft
        // No bot link before the draft is built.
        assertNull(ApiClient.publish(draft.id))
        ApiClient.request("POST", "drafts/${draft.id}/publish", org.json.JSONObject().put("version", 1))
        val bot = ApiClient.publish(draft.id)!!
        assertTrue(bot.published)
        assertEquals(1, bot.version)
        assertTrue(bot.link!!.startsWith("https://t.me/"))
    }

    @Test
    fun agentTokenIsMadeListedAndRevoked() = runBlocking {
        val token = mutableStateOf<FreshToken?>(null)
        val ready = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        loadConnection(mutableStateOf(false), mutableStateOf(Event.CLAUDE), token, ready, error)
        assertNull(error.value)
        assertTrue(ready.value && token.value!!.mcpUrl.endsWith("/mcp"))
        val listed = ApiClient.parseAgentTokens(app.family2.DalnetorApi.request("GET", null, "/api/vibes/agent-tokens")).single()
        assertEquals("Claude Code", listed.name)
        val tokens = mutableStateOf<Any?>(null)
        DraftCleanupCoroutine(listed, token, tokens).invoke(this)
        assertNull(token.value)
        assertEquals(emptyList<AgentToken>(), tokens.value)
    }
}
