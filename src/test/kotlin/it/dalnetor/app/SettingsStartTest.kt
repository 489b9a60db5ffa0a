package it.dalnetor.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.onboarding.AppLanguage
import app.paywall.WalletRepository
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer

/** Jobs 23-25 from the start: settings and "me", the money screen, the self-update. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsStartTest {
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
        AppStateHolders.pageState.value = null
        DalnetorSession.accessToken.value = null
        ProfileSync.isActive = false
    }

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        // State written after the last settle would leave Compose's apply notice queued when the
        // looper is reset, and later tests would not recompose.
        DalnetorAccount.profile.value = null
        ScreenReader.settle()
    }

    /** Starts the app signed in as a new account; its sub. */
    private fun startSignedIn(email: String): String {
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        ScreenReader.settle()
        val (account, token) = server.signUp(email, "Ann")
        DalnetorSession.accessToken.value = token
        DalnetorAccount.profile.value = DalnetorAccount.Profile(account.sub, "Ann", email)
        ScreenReader.settle()
        return account.sub
    }

    /** Every window's root view: the activity, its sheets and popups. */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.toList()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The Compose nodes of all windows, after a frame was drawn in each. */
    private fun semantics(): List<SemanticsNode> {
        for (root in roots()) if (root.width > 0 && root.height > 0) root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        return roots().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun tags() = semantics().mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }
    private fun texts() = semantics().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Runs [count] main-looper tasks. While a dropdown menu is open its popup asks for frames
     * without end under Robolectric, so the looper never idles: this steps it a bounded number of times.
     */
    private fun step(count: Int = 400) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(count) { if (!looper.isIdle || looper.nextScheduledTaskTime != Duration.ZERO) looper.runOneTask() }
    }

    /** Clicks a dropdown menu's row or item: the looper is stepped, not idled. */
    private fun menuClick(tag: String) {
        repeat(20) { if (!tags().contains(tag)) step() }
        val node = semantics().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        nodes(node).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        step()
    }

    private fun click(tag: String) {
        settleUntil { tags().contains(tag) }
        // The tagged node, or the first node under it that takes a click.
        val node = semantics().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        nodes(node).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    /** Settles the main looper until [done] holds (at most 5 s): the app's requests run on other threads. */
    private fun settleUntil(done: () -> Boolean) {
        repeat(50) { if (done()) return; Thread.sleep(20); ScreenReader.settle(100) }
        assertTrue(done())
    }

    @Test
    fun settingsShowTheProfileAndSendTheChosenLanguageToTheServer() {
        val sub = startSignedIn("ann@example.org")
        click("root.me")
        settleUntil { texts().containsAll(listOf("Ann", "ann@example.org", "Тема")) }
        assertTrue(tags().containsAll(listOf("me.avatar", "me-list", "me.hidden", "me.deleted", "me.connections")))
        // The profile is synced first; from then on a change goes to the server.
        settleUntil { ProfileSync.isActive }
        menuClick("me.lang")
        menuClick("me.lang.en")
        step(2000)
        assertEquals("en", AppLanguage.currentLanguage())
        settleUntil { server.settings.profile(sub).optString("lang") == "en" }
    }

    @Test
    fun moneyScreenShowsTheWalletOfTheStandIn() {
        startSignedIn("bob@example.org")
        click("root.me")
        click("me.money")
        settleUntil { WalletRepository.walletState.value != null && texts().contains("30") }
        assertTrue(texts().containsAll(listOf("Деньги", "Не включён")))
        assertEquals(0, WalletRepository.walletState.value!!.buildsLeft)
    }
}
