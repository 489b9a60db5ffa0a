package it.dalnetor.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.lira.LiraCallManager
import app.lira.LiraManager
import app.shop.ShopApi
import app.ui.LocalizedStrings
import app.ui2.AppMode
import it.dalnetor.app.lira.LiveCallService
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendServer
import standin.backend.LiraRoutes

/** Issue 13: the Lira tab signed in, its threads, live voice, errand calls, rides and the shop, reached from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiraStartTest {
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
    private lateinit var sub: String

    /** The Lira state of earlier runs cleared. */
    @Before
    fun clear() {
        LiraManager.baseUrl = server.url
        ShopApi.baseUrl = server.url
        app.call.apiBaseUrl = server.url
        LiraManager.setThreadId(null)
        LiraManager.setMessages(emptyList())
        LiraManager.historyLoaded = false
        AppStateHolders.screenState.value = null
    }

    /** Ends the activity; the state writes are applied before the test ends (what stays queued is dropped, and Compose would wait on it). */
    @After
    fun finish() {
        if (LiraCallManager.currentSession() != null) LiraCallManager.stop()
        controller?.pause()?.stop()?.destroy()
        DalnetorSession.accessToken.value = null
        ShadowChoreographer.setPaused(false)
        ScreenReader.settle()
    }

    /** Starts the app with [intent], then signs in as a new account. */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): Activity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it; ScreenReader.settle() }.get()
        val (account, token) = server.signUp("lira" + System.nanoTime() + "@example.org", "Ann")
        sub = account.sub
        DalnetorSession.accessToken.value = token
        return activity
    }

    /** The activity's window and the dialogs and sheets over it. */
    private fun windows(activity: Activity): List<View> = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }

    /** Draws every window once, as a frame would, and reads their Compose nodes. */
    private fun nodes(activity: Activity): List<SemanticsNode> = windows(activity).flatMap { window ->
        if (window.width > 0 && window.height > 0) window.draw(Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)))
        views(window).filterIsInstance<ViewRootForTest>().flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun texts(activity: Activity) = nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    private fun tags(activity: Activity) = nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    /** Settles the main looper until [done] holds (at most 10 s): the app's requests run on its own threads. */
    private fun settleUntil(done: () -> Boolean) {
        repeat(100) { if (done()) return; Thread.sleep(20); ScreenReader.settle(100) }
        assertTrue(controller?.get()?.let { texts(it).toString() + tags(it) }, done())
    }

    /** Clicks the node tagged [tag] (or the first clickable in it), or the innermost clickable one holding the [label] (an icon's description). */
    private fun click(activity: Activity, tag: String? = null, label: String? = null) {
        val all = nodes(activity)
        fun clickable(n: SemanticsNode) = n.config.getOrNull(SemanticsActions.OnClick) != null
        val node = if (tag != null) tree(all.first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }).first { clickable(it) }
        else all.last { n ->
            clickable(n) && tree(n).any { label in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() || it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == label } }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    private fun type(activity: Activity, tag: String, text: String) {
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag && it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle()
    }

    private fun liraTab(): Activity = start().also {
        AppStateHolders.setScreen(AppMode.Lira)
        settleUntil { tags(it).contains("lira-chat") }
    }

    @Test
    fun olderThreadReopensFromChats() {
        val activity = liraTab()
        val older = LiraManager.request(body = JSONObject().put("text", "Про отпуск"), method = "POST", path = "/api/lira/chat").getJSONObject("thread").getInt("id")
        Thread.sleep(5)
        LiraManager.request(body = JSONObject().put("text", "Про ремонт"), method = "POST", path = "/api/lira/chat")
        LiraManager.refreshChat(true)
        settleUntil { texts(activity).contains("Про ремонт") }

        click(activity, label = LocalizedStrings.getLocalizedString("Чаты"))
        settleUntil { tags(activity).contains("lira-thread-$older") }
        click(activity, tag = "lira-thread-$older")
        settleUntil { texts(activity).contains("Про отпуск") }
        assertEquals(older, LiraManager.currentThreadId())
        assertTrue(!texts(activity).contains("Про ремонт"))
    }

    @Test
    fun phoneIconStartsALiveTalkThatMutesAndEnds() {
        // Frames come as the clock moves (the live talk's animations never end).
        ShadowChoreographer.setPaused(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A microphone gives its 16 kHz samples as they come: 1280 bytes each 40 ms.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int = size.also { Thread.sleep(40) }
        })
        HostConfig.enabledFlag.value = true
        val activity = liraTab()
        click(activity, label = LocalizedStrings.getLocalizedString("live.call"))
        val session = LiraCallManager.currentSession()!!
        settleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()?.component?.className == LiveCallService::class.java.name }
        val service = Robolectric.buildService(LiveCallService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(tags(activity).contains("lira-live-chat"))
        // The stand-in's voice socket says it is ready, then answers a typed line with the same words.
        settleUntil { texts(activity).contains(LocalizedStrings.getLocalizedString("live.listening")) }
        click(activity, tag = "live-keyboard")
        type(activity, "live-input", "Как дела?")
        click(activity, label = LocalizedStrings.getLocalizedString("Отправить"))
        settleUntil { session.transcript.value.any { !it.fromUser && it.text == "Как дела?" } }
        assertEquals(listOf("text: Как дела?"), LiraRoutes.of(server).voiceHeard["chat"])

        click(activity, tag = "live-mute")
        assertTrue(session.isReady)
        assertTrue(texts(activity).contains(LocalizedStrings.getLocalizedString("live.muted")))
        click(activity, tag = "live-end")
        assertNull(LiraCallManager.currentSession())
        assertTrue(session.closed)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(!tags(activity).contains("lira-live-chat"))
    }
}
