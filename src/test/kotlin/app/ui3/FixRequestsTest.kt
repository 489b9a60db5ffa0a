package app.ui3

import androidx.compose.runtime.mutableStateOf
import app.family.ui.ApiClient
import app.invite.DalnetorSession
import app.ui.fetchFixTarget
import android.os.Looper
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer

/** Job 18: a fix request for someone else's vibe reaches its author; for an own vibe it opens a draft. */
@RunWith(RobolectricTestRunner::class)
class FixRequestsTest {
    private lateinit var server: BackendServer
    private val manifest = JSONObject()
        .put("id", "notes").put("name", "Notes").put("icon", "glyph:star").put("version", "1.0.0")
        .put("permissions", org.json.JSONArray()).put("mode", "app").put("sphere", "s1")
    private val vibe = VibeManifest.parse(manifest.toString())!!
    private val mark = FixMark(10.0, 20.0, "save-button", "Save")

    @Before
    fun setUp() {
        server = BackendServer().start()
        // As MainActivity.onCreate does: the builder's client keeps its device id in the app's context.
        ApiClient.appContext = RuntimeEnvironment.getApplication()
        DalnetorSession.baseUrl = server.url
        ApiClient.baseUrl = server.url
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    private fun publishAs(token: String) {
        DalnetorSession.accessToken.value = token
        DalnetorSession.request("POST", "/api/vibes", JSONObject().put("id", "notes").put("manifest", manifest))
    }

    /** The fix sheet's send, as FixSheetContent2 launches it. */
    private fun send(target: FixTarget, text: String, vibe: VibeManifest = this.vibe, onDraft: (String) -> Unit = {}): Triple<String?, String?, Boolean> {
        val sending = mutableStateOf(true)
        val notice = mutableStateOf<String?>("")
        val error = mutableStateOf<String?>(null)
        runBlocking { SyncStatusJob(vibe, mark, mutableStateOf(text), sending, onDraft, target, notice, error).run() }
        return Triple(notice.value, error.value, sending.value)
    }

    @Test
    fun requestReachesTheAuthorsInbox() {
        val (_, annToken) = server.signUp("ann@example.org", "Ann")
        val (_, bobToken) = server.signUp("bob@example.org", "Bob")
        publishAs(annToken)

        DalnetorSession.accessToken.value = bobToken
        val target = fetchFixTarget("notes")
        assertEquals("author", target.kind)
        val (notice, error, sending) = send(target, "  The save button does nothing ")
        assertEquals("Ann", notice)
        assertNull(error)
        assertFalse(sending)

        // The author's store lists it (FixRequestStore.reload: GET fixes on its executor, the lists on the main thread).
        DalnetorSession.accessToken.value = annToken
        FixRequestStore.reload()
        val deadline = System.currentTimeMillis() + 5000
        while (FixRequestStore.fixRequests.value.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val fix = FixRequestStore.fixRequests.value.single()
        assertEquals("The save button does nothing", fix.text)
        assertEquals("Save", fix.quote)
        assertEquals("author", fix.role)
        assertEquals("Bob", fix.from.name)
        assertEquals(1, FixRequestStore.newFixCount.value)
    }

    @Test
    fun ownVibeOpensADraftAndErrorsReachTheSheet() {
        val (_, annToken) = server.signUp("ann@example.org", "Ann")
        // Ann built her vibe in the builder: a fix of her own vibe opens its draft.
        DalnetorSession.accessToken.value = annToken
        val draft = DalnetorSession.request("POST", "/api/vibes/drafts", JSONObject().put("prompt", "Notes"))
        DalnetorSession.request("POST", "/api/vibes/drafts/${draft.getString("id")}/publish", JSONObject().put("version", 1))
        val vibeId = draft.getString("vibe_id")
        val target = fetchFixTarget(vibeId)
        assertEquals("own", target.kind)
        var opened: String? = null
        send(target, "Bigger font", VibeManifest.parse(JSONObject(manifest.toString()).put("id", vibeId).toString())!!) { opened = it }
        assertEquals(draft.getString("id"), opened)
        // A vibe nobody published has no author: the sheet shows the error and stops sending.
        val lost = VibeManifest.parse(manifest.put("id", "lost").toString())!!
        val sending = mutableStateOf(true)
        val error = mutableStateOf<String?>(null)
        runBlocking { SyncStatusJob(lost, mark, mutableStateOf("x"), sending, {}, target, mutableStateOf<String?>(""), error).run() }
        assertFalse(sending.value)
        assertFalse(error.value.isNullOrEmpty())
    }
}
