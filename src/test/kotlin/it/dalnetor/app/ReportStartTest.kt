package it.dalnetor.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.studio.DeepLinkParser
import app.studio.VibeLink
import app.ui3.InstalledApps
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer

/** Job 17, report: from a vibe's store page the report sheet sends a reason, then hides the app from home. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportStartTest {
    private val server = BackendServer().start().also { System.setProperty("dalnetor.backend", it.url) }
    private var controller: ActivityController<MainActivity>? = null
    private var earlierRoots: Set<View> = emptySet()

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        ScreenReader.settle()
        for (i in 0 until 20) if (!Standin.uiDispatcherIdle()) { Thread.sleep(20); ScreenReader.settle(100) }
        server.stop()
    }

    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("getInstance").invoke(null) }
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>).filterIsInstance<View>()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The Compose nodes of every window this test opened: the activity and the sheets over it. */
    private fun nodes(): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return (windowRoots() - earlierRoots).filter { it.isShown }.flatMap { views(it) }
            .filterIsInstance<ViewRootForTest>().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun shows(tag: String) = nodes().any { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    private fun settleUntil(activity: Activity, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            ScreenReader.settle(100)
            Thread.sleep(20)
        }
        assertTrue(nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }.toString(), done())
    }

    private fun click(activity: Activity, tag: String) {
        settleUntil(activity) { shows(tag) }
        fun clickable(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsActions.OnClick) != null) n else n.children.firstNotNullOfOrNull { clickable(it) }
        clickable(nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })!!.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    @Test
    fun reportedVibeIsSentAndHiddenFromHome() {
        Standin.resumeUiDispatcher()
        Standin.pointClientsAt(server.url)
        DeepLinkParser.pendingLinks.clear()
        earlierRoots = windowRoots().toSet()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it; ScreenReader.settle() }.get()
        // Ann lists "notes" in the store; Bob takes it.
        val ann = server.signUp("ann@example.org", "Ann").second
        DalnetorSession.accessToken.value = ann
        val manifest = JSONObject().put("id", "notes").put("name", "Notes").put("icon", "glyph:star").put("version", "1.0.0")
            .put("permissions", JSONArray().put("store")).put("mode", "app").put("sphere", "s3").put("entry", "index.html")
        DalnetorSession.request("POST", "/api/vibes", JSONObject().put("id", "notes").put("manifest", manifest)
            .put("files", JSONObject().put("index.html", "<html><body>Notes</body></html>")))
        DalnetorSession.request("PUT", "/api/store/listings/notes", JSONObject().put("visibility", "public"))
        DalnetorSession.accessToken.value = server.signUp("bob@example.org", "Bob").second
        AppStateHolders.setScreen(app.ui2.AppMode.Store)
        settleUntil(activity) { shows("screen.store") }
        Thread { kotlinx.coroutines.runBlocking { app.studio.installVibe("notes") } }.start()
        settleUntil(activity) { InstalledApps.apps.any { it.id == "notes" } }

        // Its store page: report it as spam, then hide it from home.
        DeepLinkParser.enqueueLink(VibeLink("notes"))
        click(activity, "store-report")
        click(activity, "report-spam")
        click(activity, "report-send")
        settleUntil(activity) { shows("report-hide") }
        val report = server.storeListings.getValue("notes").getJSONArray("reports").getJSONObject(0)
        assertEquals("spam", report.getString("reason"))
        click(activity, "report-hide")
        settleUntil(activity) { !shows("report-done") }
        assertTrue(InstalledApps.hiddenIds.value.contains("notes"))
    }
}
