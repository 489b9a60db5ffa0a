package it.dalnetor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.home.AppStateHolders
import app.home.RestoreSupport
import app.invite.DalnetorSession
import app.studio.DeepLinkParser
import app.ui2.AppMode
import app.ui3.FixRequestStore
import app.ui3.InstalledApps
import app.ui3.JsBridge
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendServer

/** Vibes, the builder, publishing, the store and studio, fix requests, reached from MainActivity (jobs 14-18). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VibesStartTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = BackendServer().start()
            System.setProperty("dalnetor.backend", server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun clearHolders() {
        AppStateHolders.screenState.value = null
        AppStateHolders.requestState.value = null
        RestoreSupport.busyState.value = null
        FixRequestStore.selectedDraft.value = null
        DeepLinkParser.pendingLinks.clear()
        DalnetorSession.accessToken.value = null
    }

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        ScreenReader.settle()
    }

    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): Activity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it; ScreenReader.settle() }.get()

    private fun frame(activity: Activity) = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    private fun settleUntil(activity: Activity, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < deadline) { frame(activity); ScreenReader.settle(100); Thread.sleep(20) }
        assertTrue(tags(activity).toString(), done())
    }

    /** The Compose nodes of the activity and of the dialogs and sheets over it. */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { d -> views(d.window!!.decorView) }
            .filterIsInstance<ViewRootForTest>().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
        return ScreenReader.semantics(activity) + dialogs
    }

    private fun tags(activity: Activity) = nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    private fun shows(activity: Activity, tag: String) = tags(activity).contains(tag)

    private fun click(activity: Activity, tag: String) {
        settleUntil(activity) { shows(activity, tag) }
        // The tagged node or, for a tagged box around a button, the first clickable node in it.
        fun clickable(n: SemanticsNode): SemanticsNode? = if (n.config.getOrNull(SemanticsActions.OnClick) != null) n else n.children.firstNotNullOfOrNull { clickable(it) }
        clickable(nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })!!.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    /** [token]'s account saves vibe [id] and lists it in the store. */
    private fun publish(token: String, id: String, name: String) {
        DalnetorSession.accessToken.value = token
        val manifest = JSONObject().put("id", id).put("name", name).put("icon", "glyph:star").put("version", "1.0.0")
            .put("permissions", JSONArray().put("store")).put("wants", JSONArray().put("brain")).put("mode", "app").put("sphere", "s3").put("entry", "index.html")
        DalnetorSession.request("POST", "/api/vibes", JSONObject().put("id", id).put("manifest", manifest)
            .put("files", JSONObject().put("index.html", "<html><body>$name</body></html>")))
        DalnetorSession.request("PUT", "/api/store/listings/$id", JSONObject().put("visibility", "public"))
    }

    private fun installed(id: String) = InstalledApps.apps.any { it.id == id }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The web view of the open vibe: the one that carries the bridge. */
    private fun vibeWebView(activity: Activity) =
        views(activity.window.decorView).filterIsInstance<WebView>().single { shadowOf(it).getJavascriptInterface("Dalnetor") is JsBridge }

    @Test
    fun takenVibeOpensWithItsBridgeAndComesBackAfterRemoval() {
        val activity = start()
        val ann = server.signUp("ann@example.org", "Ann").second
        publish(ann, "notes", "Notes")
        DalnetorSession.accessToken.value = server.signUp("bob@example.org", "Bob").second

        // Store: take it; it opens in its web view with the bridge.
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-row-notes")
        settleUntil(activity) { shows(activity, "vibe.view") }
        assertTrue(installed("notes"))
        val webView = vibeWebView(activity)
        val bridge = shadowOf(webView).getJavascriptInterface("Dalnetor") as JsBridge
        assertTrue(JSONObject(bridge.call("store.set", JSONObject().put("key", "n").put("value", "hi").toString())).getBoolean("ok"))
        settleUntil(activity) {
            JSONObject(bridge.call("store.get", JSONObject().put("key", "n").toString())).opt("value") == "hi"
        }
        val asked = JSONObject(bridge.call("brain.ask", JSONObject().put("prompt", "hello").toString()))
        assertTrue(asked.toString(), asked.getBoolean("ok"))
        settleUntil(activity) { shadowOf(webView).lastEvaluatedJavascript.orEmpty().let { it.contains("__dalnetorResolve") && it.contains("hello") } }
        assertTrue(JSONObject(bridge.call("widget.set", JSONObject().put("text", "3 notes").toString())).getBoolean("ok"))

        // Closed, it shows on Home, and a tile opens it again.
        click(activity, "vibe-close")
        assertFalse(shows(activity, "vibe.view"))
        AppStateHolders.setScreen(AppMode.Home)
        click(activity, "home-vibe-notes")
        settleUntil(activity) { shows(activity, "vibe.view") }
        click(activity, "vibe-close")

        // Removed from the Store, then brought back with the undo bar.
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-installed-notes")
        click(activity, "store-remove")
        settleUntil(activity) { !installed("notes") && shows(activity, "vibe-undo") }
        click(activity, "vibe-undo-restore")
        settleUntil(activity) { installed("notes") && !shows(activity, "vibe-undo") }
    }

    @Test
    fun pushWithParametersOpensTheVibe() {
        val activity = start()
        publish(server.signUp("cat@example.org", "Cat").second, "tasks", "Tasks")
        kotlinx.coroutines.runBlocking { app.studio.installVibe("tasks") }
        controller!!.newIntent(Intent(Intent.ACTION_MAIN).putExtra("vibe", "tasks").putExtra("kind", "open").putExtra("list", "home"))
        settleUntil(activity) { shows(activity, "vibe.view") }
        val webView = vibeWebView(activity)
        assertEquals(mapOf("kind" to "open", "list" to "home"), (shadowOf(webView).getJavascriptInterface("Dalnetor") as JsBridge).tokens)
    }
}
