package app.ui3

import android.content.Context
import android.os.Looper
import app.invite.DalnetorSession
import it.dalnetor.app.VibeCore
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer

/** Job 14: a vibe is installed, opened with its JS bridge, uninstalled and restored from the server. */
@RunWith(RobolectricTestRunner::class)
class VibesTest {
    private lateinit var server: BackendServer
    private val app: Context get() = RuntimeEnvironment.getApplication()

    private val manifest = JSONObject()
        .put("id", "notes").put("name", "Notes").put("icon", "glyph:star").put("version", "1.0.0")
        .put("permissions", org.json.JSONArray().put("store")).put("mode", "app").put("sphere", "s1")
        .toString()

    @Before
    fun setUp() {
        server = BackendServer().start()
        System.setProperty("dalnetor.backend", server.url)
        DalnetorSession.baseUrl = server.url
        InstalledApps.app = app
        VibeCore.init(File(app.filesDir, "dalnetor").absolutePath)
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    @Test
    fun installOpenStoreUninstallAndRestore() {
        val installed = InstalledApps.install(manifest, linkedMapOf("index.html" to "<p>notes</p>"))
        assertEquals("Notes", installed.name)
        assertTrue(File(InstalledApps.getInstallDir(app), "notes/index.html").exists())
        assertTrue(InstalledApps.installedList.any { it.id == "notes" })

        // The page's store calls go through the bridge to VibeCore and back.
        val bridge = JsBridge(installed, {})
        assertTrue(JSONObject(bridge.call("store.set", """{"key":"draft","value":"hi"}""")).getBoolean("ok"))
        assertEquals("hi", VibeCore.storeGet("notes", "draft"))
        assertEquals("hi", JSONObject(bridge.call("store.get", """{"key":"draft"}""")).getString("value"))

        InstalledApps.uninstall("notes")
        assertFalse(File(InstalledApps.getInstallDir(app), "notes").exists())
        assertFalse(InstalledApps.installedList.any { it.id == "notes" })

        // Restore: the sync installs again what the account keeps on the server.
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
        DalnetorSession.request("POST", "/api/vibes", JSONObject().put("id", "notes").put("manifest", JSONObject(manifest))
            .put("files", JSONObject().put("index.html", "<p>notes</p>")))
        VibeSync.appContext = app
        VibeSync.startSync()
        val deadline = System.currentTimeMillis() + 5000
        while (InstalledApps.installedList.none { it.id == "notes" } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(InstalledApps.installedList.firstOrNull { it.id == "notes" })
        assertEquals("sub:" + server.accounts.values.first().sub, VibeSync.prefs().getString("notes", null))
    }

    @Test
    fun bridgeRefusesWhatTheManifestDoesNotAllow() {
        val bare = VibeManifest.parse(JSONObject(manifest).put("permissions", org.json.JSONArray()).toString())!!
        val bridge = JsBridge(bare, {})
        val refused = JSONObject(bridge.call("store.get", """{"key":"draft"}"""))
        assertEquals("no permission: store", refused.getString("error"))
        assertEquals("unknown method nope", JSONObject(bridge.call("nope", "{}")).getString("error"))
        // A manifest that fails its checks is not installed.
        val bad = JSONObject(manifest).put("id", "Bad Id").put("version", "1").toString()
        val e = runCatching { InstalledApps.install(bad, linkedMapOf()) }.exceptionOrNull()
        assertTrue(e?.message.orEmpty().contains("id"))
    }
}
