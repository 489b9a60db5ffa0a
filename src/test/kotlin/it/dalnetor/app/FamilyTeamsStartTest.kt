package it.dalnetor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.connect.TeamRepository
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.studio.DeepLinkParser
import app.ui2.AppMode
import android.Manifest
import one.sozv.chatkit.call.NativeCallActivity
import one.sozv.chatkit.call.SozvTenantCall
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.kits.KitsStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer

/** Issue 15: the family and team jobs of the We tab, from MainActivity's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app's clients read the stand-in's address once: a sandbox of its own keeps this class's server apart from the other start tests'.
@Config(instrumentedPackages = ["it.dalnetor.app.we"])
class FamilyTeamsStartTest {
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
        DeepLinkParser.pendingLinks.clear()
        DalnetorSession.accessToken.value = null
    }

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        ScreenReader.settle()
    }

    private fun start(): Activity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().also { controller = it; ScreenReader.settle() }.get()

    private fun frame(activity: Activity) = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    /** Work runs on background threads: settle the main looper until [done] holds (at most 5 s). */
    private fun settleUntil(activity: Activity, done: () -> Boolean) {
        repeat(50) { if (done()) return; Thread.sleep(20); ScreenReader.settle(100); frame(activity) }
        assertTrue(ScreenReader.texts(activity).toString(), done())
    }

    private fun click(activity: Activity, tag: String) {
        settleUntil(activity) { ScreenReader.tags(activity).contains(tag) }
        // The tag may sit on a box around the clickable node.
        fun clickable(n: SemanticsNode): SemanticsNode? = if (n.config.getOrNull(SemanticsActions.OnClick) != null) n else n.children.firstNotNullOfOrNull { clickable(it) }
        clickable(ScreenReader.semantics(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })!!.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    private fun signIn(email: String, name: String): BackendServer.Account =
        server.signUp(email, name).also { DalnetorSession.accessToken.value = it.second }.first

    /** Opens the We tab and the team [id] in it. */
    private fun openTeam(activity: Activity, id: String) {
        AppStateHolders.setScreen(AppMode.We)
        click(activity, "we.team.$id")
    }

    @Test
    fun familyMapSurveyStepAndGoalPagesOpenFromTheFamilyHome() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Дом").put("kind", "family"), "/api/teams").getJSONObject("team").getString("id")
        openTeam(activity, id)

        // A new family starts with its map: answering every question closes the round.
        click(activity, "fam.start.map")
        settleUntil(activity) { ScreenReader.texts(activity).contains("Карта семьи") }
        click(activity, "fam.collecting.answer")
        repeat(7) {
            click(activity, "fam.survey.opt.8")
            click(activity, "fam.survey.next")
        }
        // The closed map gives the family its step of the week.
        click(activity, "fam.weekStep.$id")
        settleUntil(activity) { ScreenReader.texts(activity).contains("Шаг семьи") }
        click(activity, "fam.step.check")
        settleUntil(activity) { ScreenReader.texts(activity).contains("Отмечено") }

        val goal = TeamRepository.buildPayload("POST", JSONObject().put("title", "Гулять вместе").put("count", 3), "/api/teams/$id/family/goals")
            .getJSONObject("goal").getString("id")
        fun described(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Назад") == true || n.children.any { described(it) }
        ScreenReader.semantics(activity).first { it.config.getOrNull(SemanticsActions.OnClick) != null && described(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        click(activity, "fam.goal.$goal")
        settleUntil(activity) { ScreenReader.tags(activity).contains("fam.entry.save") }
        assertTrue(ScreenReader.texts(activity).contains("Гулять вместе"))
    }

    @Test
    fun callingAPersonFromWeOpensTheCallKitScreenAgainstTheKitsServer() {
        val kits = KitsStandIn.start()
        server.sozvUrl = kits.url
        try {
            val activity = start()
            signIn("ann@example.org", "Ann")
            val bob = server.signUp("bob@example.org", "Bob").first
            DalnetorSession.request("POST", "/api/comm/people", JSONObject().put("sub", bob.sub))
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
            AppStateHolders.setScreen(AppMode.We)

            click(activity, "we.person." + bob.sub)
            click(activity, "we.person.call")
            var started: Intent? = null
            settleUntil(activity) {
                started = started ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == NativeCallActivity::class.java.name }
                started != null
            }
            assertEquals(NativeCallActivity::class.java.name, started!!.component?.className)
            Robolectric.buildActivity(NativeCallActivity::class.java, started).setup()
            // The caller joins the call's room on the kits' server.
            val room = "call-" + started!!.getStringExtra("callId")!!.substringAfter("call-")
            settleUntil(activity) { kits.tenant.room(room)?.members?.isNotEmpty() == true }
        } finally {
            SozvTenantCall.end()
            server.sozvUrl = null
            kits.stop()
        }
    }
}
