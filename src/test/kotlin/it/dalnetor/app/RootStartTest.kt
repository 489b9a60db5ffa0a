package it.dalnetor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.account.AuthApi
import app.account.Session
import app.family.ui.ApiClient
import app.studio.StoreApi
import app.connect.TeamRepository
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.invite.InviteHandler
import app.invite.VibeStore
import app.ui.LocalizedStrings
import app.studio.DeepLinkParser
import app.studio.VibeLink
import app.ui3.BridgeRequest
import app.ui3.InstalledApps
import org.json.JSONArray
import org.json.JSONObject
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendServer

/** Issue 11: the start and the root: sign-in, the start-up body, the states the root reads, links and push. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RootStartTest {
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
        Standin.resumeUiDispatcher()
        // Clients made by an earlier test class keep that class's server: point them at this one.
        DalnetorSession.baseUrl = server.url
        AuthApi.baseUrl = server.url
        DalnetorAccount.baseUrl = server.url
        StoreApi.baseUrl = server.url
        ApiClient.baseUrl = server.url
        app.call.apiBaseUrl = server.url
        AppStateHolders.screenState.value = null
        AppStateHolders.pageState.value = null
        DeepLinkParser.pendingLinks.clear()
        InviteHandler.pendingCode = null
        InviteHandler.messageFlow.value = null
        InviteHandler.codeFlow.value = null
        DalnetorSession.accessToken.value = null
        DalnetorSession.currentProfile.value = null
        DalnetorAccount.profile.value = null
        DalnetorAccount.authRequested.value = false
    }

    @After
    fun finish() {
        // A kit taken and a room joined by an invite stay in the process: the next start begins without them.
        VibeStore.takenState.value = null
        DalnetorSession.incomingCall.value = null
        server.sessionDelay = 0
        controller?.pause()?.stop()?.destroy()
        ScreenReader.settle()
    }

    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it; ScreenReader.settle() }

    /** Draws the window once, as a frame would: what Compose changed since is measured and placed. */
    private fun frame(activity: Activity) = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    /** The Compose nodes of the activity and of the sheets and dialogs over it. */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return ScreenReader.semantics(activity) + ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { d ->
            views(d.window!!.decorView).filterIsInstance<ViewRootForTest>().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
        }
    }

    private fun tags(activity: Activity) = nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    private fun texts(activity: Activity) = nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun node(activity: Activity, tag: String): SemanticsNode {
        frame(activity)
        return nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
    }

    private fun click(activity: Activity, tag: String) {
        node(activity, tag).config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    private fun type(activity: Activity, tag: String, text: String) {
        node(activity, tag).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle()
    }

    /** Work runs on background threads: settle the main looper until [done] holds (at most 15 s of real time). */
    private fun settleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); ScreenReader.settle(100) }
        assertTrue(done())
    }

    @Test
    fun signInWithAnEmailCodeSurvivesARestart() {
        val activity = start().get()
        click(activity, "root.me")
        click(activity, "me.signin")
        assertTrue(texts(activity).contains("Sign in"))

        type(activity, "auth.email", "ann@example.org")
        click(activity, "auth.email.send")
        settleUntil { server.outbox["ann@example.org"] != null && tags(activity).contains("auth.code") }
        val code = server.outbox.getValue("ann@example.org")
        type(activity, "auth.code", if (code == "000000") "111111" else "000000")
        settleUntil { texts(activity).contains("Wrong code. Attempts left: 4") }

        type(activity, "auth.code", code)
        settleUntil { tags(activity).contains("auth.enroll.later") }
        click(activity, "auth.enroll.later")
        assertEquals("ann@example.org", DalnetorAccount.getProfile()?.email)
        assertTrue(tags(activity).none { it.startsWith("auth.") } && tags(activity).contains("me.signout"))
        val name = DalnetorAccount.getProfile()!!.displayName
        settleUntil { DalnetorSession.getProfile()?.name == name }

        // A restart restores the profile and the comm session, and the backend still knows them.
        controller!!.pause().stop().destroy()
        DalnetorAccount.profile.value = null
        DalnetorSession.accessToken.value = null
        DalnetorSession.currentProfile.value = null
        start()
        assertEquals("ann@example.org", DalnetorAccount.getProfile()?.email)
        settleUntil { DalnetorSession.getProfile()?.name == name }
        assertNotNull(DalnetorSession.getAccessToken())
        assertNull(DalnetorAccount.authRequested.value.takeIf { it })
    }

    @Test
    fun aWrongSignInCodeIsClearedFromTheField() {
        val activity = start().get()
        click(activity, "root.me")
        click(activity, "me.signin")
        type(activity, "auth.email", "wes@example.org")
        click(activity, "auth.email.send")
        settleUntil { server.outbox["wes@example.org"] != null && tags(activity).contains("auth.code") }
        val code = server.outbox.getValue("wes@example.org")
        type(activity, "auth.code", if (code == "000000") "111111" else "000000")
        settleUntil { texts(activity).contains("Wrong code. Attempts left: 4") }
        assertEquals("", node(activity, "auth.code").config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    @Test
    fun pendingInviteOpensAfterSignIn() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://i/K-ABC"))).get()
        assertTrue(tags(activity).contains("root.invite"))
        val (account, token) = server.signUp("kim@example.org", "Kim")
        DalnetorAccount.activate(Session(token, account.sub, account.name, account.email))
        settleUntil { tags(activity).contains("root.kit") }
        assertNull(InviteHandler.pendingCode)
        assertNull(InviteHandler.messageFlow.value)

        // Signed in, an invite link opens the invite at once: a kit (K-) is shown and taken.
        server.family.kits.kits["K-XYZ"] = JSONObject().put("code", "K-XYZ").put("url", server.url + "/k/K-XYZ").put("for_name", "Мама")
            .put("from", JSONObject().put("sub", "u0").put("name", "Lea").put("hue", 10)).put("vibes", JSONArray())
        controller!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://i/K-XYZ")))
        settleUntil { InviteHandler.codeFlow.value == "K-XYZ" && tags(activity).contains("kit.take") }
        click(activity, "kit.take")
        settleUntil { VibeStore.takenState.value?.code == "K-XYZ" && InviteHandler.codeFlow.value == null }
        // A room's (R-) joins its room; a used or wrong code says so.
        server.add(server.signUp("ola@example.org", "Ola").first.sub, "/api/comm/rooms", JSONObject().put("id", "room9").put("title", "Room").put("code", "R-ROOM9"))
        controller!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://i/R-ROOM9")))
        settleUntil { server.items(account.sub, "/api/comm/rooms").length() == 1 }
        controller!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://i/T-NOPE")))
        settleUntil { InviteHandler.messageFlow.value == LocalizedStrings.getLocalizedString("Ссылка устарела или уже принята.") }
    }

    @Test
    fun vibeLinkPageClosesWithBack() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("dalnetor://v/vibe42"))).get()
        assertTrue(tags(activity).contains("vibe.page"))
        activity.onBackPressedDispatcher.onBackPressed()
        ScreenReader.settle()
        assertTrue(DeepLinkParser.pendingLinks.isEmpty())
        assertTrue(tags(activity).contains("screen.home") && !tags(activity).contains("vibe.page"))
        // Signed out, the page offers the sign-in sheet.
        DeepLinkParser.enqueueLink(VibeLink("vibe42"))
        settleUntil { tags(activity).contains("store-signin") }
        click(activity, "store-signin")
        assertTrue(DalnetorAccount.authRequested.value)
        // Signed in, the page loads by itself once the session's token has come (traded a second late, after the page's first retry).
        val (account, token) = server.signUp("ida@example.org", "Ida")
        server.storeListings["vibe42"] = JSONObject().put("vibe_id", "vibe42").put("owner", account.sub).put("name", "Заметки Иды").put("visibility", "public")
        server.sessionDelay = 1000
        DalnetorAccount.activate(Session(token, account.sub, account.name, account.email))
        settleUntil { texts(activity).contains("Заметки Иды") }
    }

    @Test
    fun creatorLinkOpensTheAuthorPage() {
        val author = server.signUp("lea@example.org", "Lea").first
        val (account, token) = server.signUp("max@example.org", "Max")
        val controller = start()
        DalnetorAccount.activate(Session(token, account.sub, account.name, account.email))
        settleUntil { DalnetorSession.getAccessToken() != null }
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("dalnetor://u/" + author.sub)))
        settleUntil { tags(controller.get()).contains("link.CreatorLink") && texts(controller.get()).contains("Lea") }
    }

    @Test
    fun pushMessageToTheManifestServiceOpensItsTab() {
        val activity = start().get()
        val context = activity.applicationContext
        val service = context.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0,
        ).single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val messaging = Robolectric.buildService(Class.forName(service) as Class<FirebaseMessagingService>).create().get()
        messaging.onMessageReceived(RemoteMessage(Bundle().apply { putString("kind", "lira_chat") }))
        ScreenReader.settle()
        assertTrue(tags(activity).contains("screen.lira"))

        // A new token is registered for the signed-in account.
        val (eva, token) = server.signUp("eva@example.org", "Eva")
        DalnetorSession.accessToken.value = token
        messaging.onNewToken("fcm-1")
        settleUntil { server.items(eva.sub, "/api/sampleapp/devices/push-token").toString().contains("fcm-1") }

        // A family's shared vibe opens that family's home over the Home tab (dialogState); back closes it.
        val family = TeamRepository.buildPayload("POST", JSONObject().put("name", "Дом").put("kind", "family"), "/api/teams").getJSONObject("team").getString("id")
        TeamRepository.reload()
        settleUntil { TeamRepository.getTeams().any { it.id == family } }
        messaging.onMessageReceived(RemoteMessage(Bundle().apply { putString("kind", "space_vibe"); putString("team", family) }))
        settleUntil { tags(activity).containsAll(listOf("screen.home", "root.family")) }
        activity.onBackPressedDispatcher.onBackPressed()
        ScreenReader.settle()
        assertTrue(!tags(activity).contains("root.family"))
    }

    @Test
    fun openVibeRequestShowsItsTabAndBackClosesIt() {
        val activity = start().get()
        val manifest = JSONObject().put("id", "notes").put("name", "Notes").put("icon", "glyph:star").put("version", "1.0.0")
            .put("permissions", JSONArray().put("store")).put("mode", "app").put("sphere", "s1")
        // Asked for before it is on the phone, the tab opens once the vibe lands.
        AppStateHolders.setPermissionRequest(BridgeRequest("notes", emptyMap()))
        ScreenReader.settle()
        assertTrue(!tags(activity).contains("screen.vibe"))
        InstalledApps.install(manifest.toString(), linkedMapOf("index.html" to "<p>notes</p>"))
        settleUntil { tags(activity).containsAll(listOf("screen.vibe", "vibe.tab.notes")) }
        assertTrue(texts(activity).contains("Notes"))
        activity.onBackPressedDispatcher.onBackPressed()
        ScreenReader.settle()
        assertTrue(tags(activity).contains("screen.home") && !texts(activity).contains("Notes"))
    }

    /** Starts the app signed in as a new account with its comm session, on the settings page ("me"). */
    private fun startSignedInOnSettings(email: String): Pair<Activity, BackendServer.Account> {
        val (account, token) = server.signUp(email, email.substringBefore('@'))
        val activity = start().get()
        DalnetorAccount.activate(Session(token, account.sub, account.name, account.email))
        settleUntil { DalnetorSession.getAccessToken() != null }
        click(activity, "root.me")
        return activity to account
    }

    @Test
    fun signOutFromSettingsEndsTheAccountAndItsSession() {
        val activity = startSignedInOnSettings("ola@example.org").first
        click(activity, "me.signout")
        click(activity, "me.signout.yes")
        assertTrue(tags(activity).contains("me.signin"))
        assertNull(DalnetorAccount.getProfile())
        assertNull(DalnetorSession.getAccessToken())
        controller!!.pause().stop().destroy()
        start()
        assertNull(DalnetorAccount.getProfile())
        assertNull(DalnetorSession.getAccessToken())
    }

    @Test
    fun accountDeletedFromSettingsIsGoneFromTheServer() {
        val (activity, account) = startSignedInOnSettings("ida@example.org")
        click(activity, "me.account.delete")
        assertTrue(texts(activity).contains("What is deleted"))
        click(activity, "account.delete")
        click(activity, "account.delete.confirm")
        settleUntil { tags(activity).contains("account.deleted") }
        assertTrue(texts(activity).contains("Account deleted"))
        assertNull(server.accounts[account.sub])
        assertNull(DalnetorAccount.getProfile())
    }

    @Test
    fun passkeySignInEndsWithAMessageWhereThePhoneHasNoCredentialService() {
        val activity = start().get()
        // This host's credential service never answers; a phone without one refuses at once.
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowContextImpl>(activity.baseContext).removeSystemService(android.content.Context.CREDENTIAL_SERVICE)
        click(activity, "root.me")
        click(activity, "me.signin")
        click(activity, "auth.passkey")
        settleUntil { texts(activity).contains("Server error. Try again later") }
        assertTrue(tags(activity).contains("auth.passkey") && DalnetorAccount.getProfile() == null)
    }
}
