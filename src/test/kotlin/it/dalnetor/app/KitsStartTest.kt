package it.dalnetor.app

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.widget.ImageView
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.home.AppStateHolders
import app.invite.VibeStore
import app.ui.LocalizedStrings
import app.ui2.AppMode
import app.ui3.InstalledApps
import app.invite.BrainCatalog
import app.invite.DalnetorSession
import app.invite.SubscriptionCache
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import one.messaging.chatkit.NativeDirectChatActivity
import one.messaging.chatkit.NativeDirectChatScreenStore
import one.messaging.chatkit.MessageSupplier2
import one.sozv.chatkit.call.SozvAppCallSignaling
import one.messaging.chatkit.SozvChatArgs
import one.messaging.chatkit.SozvChatKit
import one.messaging.chatkit.SozvChatSendError
import one.messaging.chatkit.SozvChatSendListener
import one.messaging.chatkit.SozvChatSendResult
import one.messaging.chatkit.SozvHostCallStrip
import one.messaging.chatkit.R
import one.sozv.chatkit.call.NativeCallActivity
import one.sozv.chatkit.call.NativeCallScreenStore
import one.sozv.chatkit.call.SozvTenantCall
import one.sozv.chatkit.call.SozvCallRuntime
import one.sozv.chatkit.call.SozvOngoingCallService
import one.sozv.chatkit.call.SozvRoomCall
import one.messaging.chatkit.SozvNotice
import one.messaging.chatkit.SozvLiveLocationSharing
import one.messaging.chatkit.SozvLiveLocationStrings
import one.messaging.chatkit.SozvLiveMapView
import org.robolectric.shadows.ShadowDialog
import one.sozv.chatkit.call.SozvTenantCallArgs
import one.sozv.chatkit.call.TenantPeer
import one.sozv.chatkit.list.SozvConversationItem
import one.sozv.chatkit.list.SozvConversationListActivity
import one.sozv.chatkit.list.SozvConversationListArgs
import one.sozv.chatkit.list.SozvConversationListListener
import one.sozv.chatkit.list.SozvConversationListSnapshot
import androidx.compose.ui.text.AnnotatedString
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.webrtc.PeerConnection
import standin.backend.BackendServer
import standin.kits.KitsStandIn

/** Issue 18: calls reached from the app's start, against the app's stand-in backend and the kits' stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KitsStartTest {
    companion object {
        private lateinit var server: BackendServer
        private lateinit var kits: KitsStandIn

        @BeforeClass @JvmStatic
        fun startServers() {
            server = BackendServer().start()
            kits = KitsStandIn.start()
            server.sozvUrl = kits.url
            kits.sessionNames = server::nameOfSession
            System.setProperty("dalnetor.backend", server.url)
        }

        @AfterClass @JvmStatic
        fun stopServers() {
            kits.stop()
            server.stop()
        }
    }

    private var controller: ActivityController<MainActivity>? = null
    /** The chats a case opened with Ann and Bob: cut from the kits' server after it, so that they hear nothing of a later case's room. */
    private val chats = ArrayList<NativeDirectChatActivity>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun clearHolders() {
        Standin.resumeUiDispatcher()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        AppStateHolders.screenState.value = null
        DalnetorSession.accessToken.value = null
        SozvChatKit.dismiss()
    }

    @After
    fun finish() {
        repeat(2) { SozvTenantCall.end() }
        BrainCatalog.setActiveCall(null)
        BrainCatalog.setCallInProgress(false)
        BrainCatalog.currentCallIdState.value = null
        // A kit taken stays in the process: the next start begins without it.
        VibeStore.takenState.value = null
        controller?.pause()?.stop()?.destroy()
        chats.forEach { it.socket?.run { off(); disconnect() } }
        ScreenReader.settle()
    }

    /** Ann, signed in, with Bob among her people: the app started. */
    private fun annWithBob(): Pair<BackendServer.Account, MainActivity> {
        val (_, token) = server.signUp("ann@example.org", "Ann")
        val bob = server.signUp("bob@example.org", "Bob").first
        DalnetorSession.accessToken.value = token
        DalnetorSession.request("POST", "/api/comm/people", JSONObject().put("sub", bob.sub))
        val activity = start(token)
        SubscriptionCache.pendingSub = null
        return bob to activity
    }

    /** The chat screen the app asked for, set up and joined. */
    private fun joinedChat(): NativeDirectChatActivity {
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == NativeDirectChatActivity::class.java.name }
        val chat = Robolectric.buildActivity(NativeDirectChatActivity::class.java, opened).setup().get().also { chats += it }
        waitUntil("the chat joined") { chat.joined }
        return chat
    }

    /** Starts the app signed in as [token] (the saved session it reads at start) with [intent]. */
    private fun start(token: String, intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
        DalnetorSession.app = app
        DalnetorSession.prefs().edit().putString("session", token).commit()
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it; ScreenReader.settle() }.get()
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
    }

    /** The call screen the app started last. */
    private fun callScreen(): NativeCallActivity {
        val started = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == NativeCallActivity::class.java.name }
        return Robolectric.buildActivity(NativeCallActivity::class.java, started).setup().get()
    }

    /** Bob calls [peer]: the call as Bob's side sees it (POST /api/comm/calls with Bob's session). */
    private fun bobCalls(bobToken: String, peer: String): JSONObject {
        val connection = URL(server.url + "/api/comm/calls").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $bobToken")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(JSONObject().put("peer", peer).toString().toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("call")
    }

    /** Bob's side of [call] on the kits' server: the caller, who makes the offer. */
    private fun bobJoins(call: JSONObject) = call.getJSONObject("sozv").let { sozv ->
        TenantPeer(kits.url, sozv.getString("room_token"), sozv.getString("participant_token"), offers = true,
            join = JSONObject().put("label", "Ann").put("role", "caller")).also { it.join() }
    }

    private fun click(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var target = find(root)!!
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
    }

    /** Draws the window once, as a frame would: what Compose changed since is measured and placed. */
    private fun frame(activity: Activity) = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    private fun clickTag(activity: Activity, tag: String) {
        frame(activity)
        ScreenReader.semantics(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
            .config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    @Test
    fun aCallFromAPersonsChatConnectsToThemOnTheKitsServer() {
        val (bob, activity) = annWithBob()
        clickTag(activity, "home-search-chip")
        waitUntil("Bob in the search") { frame(activity); ScreenReader.tags(activity).contains("search-suggest-" + bob.sub) }
        clickTag(activity, "search-suggest-" + bob.sub)
        waitUntil("Bob's chat") { NativeDirectChatScreenStore.current()?.contactName == "Bob" }
        val chat = joinedChat()

        chat.window.decorView.findViewWithTag<View>("sozv_call_button").performClick()
        waitUntil("the call screen") { BrainCatalog.activeCall != null && SozvTenantCall.currentCallId != null }
        val screen = callScreen()
        assertEquals("Bob", screen.requireViewById<TextView>(R.id.nativeCallTitle).text.toString())
        val call = DalnetorSession.request("GET", "/api/comm/calls/" + BrainCatalog.activeCall!!.id).getJSONObject("call")
        val bobSide = TenantPeer(kits.url, call.getJSONObject("sozv").getString("room_token"), call.getJSONObject("sozv").getString("room_token") + ":" + bob.sub,
            join = JSONObject().put("label", "Ann").put("role", "callee")).also { it.join() }
        waitUntil("connected to Bob") { bobSide.connection?.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED }
        waitUntil("the screen connected") { NativeCallScreenStore.current()?.isConnected == true }
        // Bob mutes: the screen shows that his microphone is off.
        bobSide.emit("external_media_state", JSONObject().put("microphone", false))
        waitUntil("Bob's microphone off on the screen") { NativeCallScreenStore.current()?.peerMicUnavailable == true }
        bobSide.close()
    }

    @Test
    fun aPersonsChatWrittenFromWeIsMutedFromItsMenu() {
        val chat = annWritesToBobFromWe()
        // More -> Mute: the kits' server keeps the chat muted.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } }.orEmpty())
        views(chat.window.decorView).first { it.contentDescription == "More" }.performClick()
        ScreenReader.settle()
        click(org.robolectric.shadows.ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView, "Mute")
        waitUntil("the chat muted") { chat.muted }
    }

    @Test
    fun aPersonsChatIsReportedFromItsMenu() {
        val chat = annWritesToBobFromWe()
        // More -> Report: the kits' server takes the report and the chat says it was sent.
        allViews(chat.window.decorView).first { it.contentDescription == "More" }.performClick()
        ScreenReader.settle()
        click(topDialog(), "Report")
        waitUntil("the report sent") { SozvNotice.currentText() == "Report sent" }
        // More -> Translate messages: the translation is asked for and the menu closes.
        allViews(chat.window.decorView).first { it.contentDescription == "More" }.performClick()
        ScreenReader.settle()
        click(topDialog(), "Translate messages")
        assertTrue("the menu closed", ShadowDialog.getShownDialogs().none { it.isShowing && "Translate messages" in allTexts(it.window!!.decorView) })
    }

    @Test
    fun aRoomChatEndedFromItsMenuClosesOnTheOtherSide() {
        val (chat, bobSide) = annAndBobInTheirRoom()
        // Ann leaves her chat; Bob ends the room: More -> End conversation -> End.
        chat.finish()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chat)
        allViews(bobSide.window.decorView).first { it.contentDescription == "More" }.performClick()
        ScreenReader.settle()
        click(topDialog(), "End conversation")
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("the menu closed", ShadowDialog.getShownDialogs().none { it.isShowing && "End conversation" in allTexts(it.window!!.decorView) })
        // Ann opens it from We afterwards: it is closed, with no composer.
        val we = controller!!.get()
        if ("we.person.write" !in ScreenReader.tags(we)) clickTag(we, "we.person." + server.signUp("bob@example.org", "Bob").first.sub)
        clickTag(we, "we.person.write")
        waitUntil("Bob's chat") { NativeDirectChatScreenStore.current()?.contactName == "Bob" }
        val again = Robolectric.buildActivity(NativeDirectChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitUntil("closed on Ann's side") { again.snapshot?.closed == true }
        assertEquals(View.GONE, again.composer.visibility)
    }

    @Test
    fun aPersonReportedFromAChatsProfileIsSent() {
        kitUsers(1L to "Ann", 2L to "Bob")
        val chat = openDirect(1, 2, "Bob").get()
        SozvNotice.dismiss()
        // The profile's report, confirmed with its reason (no view of the kit builds that sheet yet: its confirm action).
        NativeDirectChatActivity.submitContactReportConfirmed(chat, chat.snapshot!!, "spam", "", android.app.Dialog(chat), 0)
        waitUntil("the report sent") { SozvNotice.currentText() == "Report sent" }
        SozvChatKit.sessionProvider = null
    }

    /** Every view under [view]. */
    private fun allViews(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } }.orEmpty())

    /** The texts under [view], shown or not. */
    private fun allTexts(view: View): List<String> = allViews(view).filterIsInstance<TextView>().map { it.text.toString() }

    /** The dialog on top. */
    private fun topDialog() = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

    @Test
    fun aMutedChatOpenedAgainFromWeReadsUnmuteInItsMenu() {
        val (bob, activity) = annWithBob()
        DalnetorSession.refresh()
        AppStateHolders.setScreen(AppMode.We)
        fun writeToBob(): NativeDirectChatActivity {
            waitUntil("Bob on We") { frame(activity); ScreenReader.tags(activity).contains("we.person." + bob.sub) }
            if ("we.person.write" !in ScreenReader.tags(activity)) clickTag(activity, "we.person." + bob.sub)
            clickTag(activity, "we.person.write")
            waitUntil("Bob's chat") { NativeDirectChatScreenStore.current()?.contactName == "Bob" }
            return joinedChat()
        }
        fun menu(chat: NativeDirectChatActivity): View {
            allViews(chat.window.decorView).first { it.contentDescription == "More" }.performClick()
            ScreenReader.settle()
            return topDialog()
        }
        val first = writeToBob()
        click(menu(first), "Mute")
        waitUntil("the chat muted") { first.muted }
        first.finish()
        SozvChatKit.dismiss()
        // Opened again: the chat reads its mute from the kits' server, and its menu offers Unmute (which leaves it unmuted).
        val again = writeToBob()
        waitUntil("the mute read back") { again.muted }
        click(menu(again), "Unmute")
        waitUntil("the chat unmuted") { !again.muted }
    }

    @Test
    fun aPersonWhoTakesTheInviteOfTheUserComesOnWe() {
        val (_, token) = server.signUp("ann@example.org", "Ann")
        val (cid, cidToken) = server.signUp("cid@example.org", "Cid")
        val activity = start(token)
        AppStateHolders.setScreen(AppMode.We)
        waitUntil("We") { frame(activity); ScreenReader.tags(activity).contains("we.people.invite") }
        clickTag(activity, "we.people.invite")
        waitUntil("the invite's code") { frame(activity); ScreenReader.texts(activity).any { it.startsWith("Код ") } }
        val code = ScreenReader.texts(activity).first { it.startsWith("Код ") }.removePrefix("Код ")
        // Cid takes the code on his phone: he is among Ann's people on We, while her app is open.
        val accept = URL(server.url + "/api/comm/invites/$code/accept").openConnection() as HttpURLConnection
        accept.requestMethod = "POST"
        accept.setRequestProperty("Authorization", "Bearer $cidToken")
        assertEquals(200, accept.responseCode)
        waitUntil("Cid on We") { frame(activity); ScreenReader.tags(activity).contains("we.person." + cid.sub) }
    }

    @Test
    fun aTakenCareKitIsHomeItsButtonsWorkAndTheWeTabBringsItBack() {
        val (lea, leaToken) = server.signUp("lea@example.org", "Lea")
        val (_, token) = server.signUp("ann@example.org", "Ann")
        // Lea makes Mom a kit with her video call, a pill at nine and her vibe; Ann takes it through its link.
        val manifest = JSONObject().put("id", "notes").put("name", "Notes").put("icon", "glyph:star").put("version", "1.0.0")
            .put("permissions", JSONArray().put("store")).put("mode", "app").put("sphere", "s1")
        server.add(lea.sub, "/api/vibes", JSONObject().put("id", "notes").put("manifest", manifest).put("files", JSONObject().put("index.html", "<p>notes</p>")))
        DalnetorSession.accessToken.value = leaToken
        val code = DalnetorSession.request("POST", "/api/comm/kits", JSONObject().put("for_name", "Мама").put("video", JSONArray().put(lea.sub))
            .put("pills", JSONObject().put("times", JSONArray().put("09:00"))).put("pressure", true).put("vibes", JSONArray().put(JSONObject().put("vibe_id", "notes"))))
            .getJSONObject("kit").getString("code")
        DalnetorSession.accessToken.value = token
        val activity = start(token, Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://i/$code")))
        waitUntil("the kit's sheet") { frame(activity); ScreenReader.tags(activity).contains("kit.take") }
        clickTag(activity, "kit.take")
        // Home is the kit's home, its vibe installed.
        waitUntil("the kit's home") { frame(activity); ScreenReader.tags(activity).contains("mom.home") && InstalledApps.apps.any { it.id == "notes" } }
        clickTag(activity, "mom.video")
        waitUntil("the call") { BrainCatalog.activeCall != null && SozvTenantCall.currentCallId != null }
        assertEquals("Lea", callScreen().requireViewById<TextView>(R.id.nativeCallTitle).text.toString())
        frame(activity)
        ScreenReader.semantics(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "09:00" } == true && n.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        waitUntil("the pill ticked at the kit's server") { VibeStore.getType()?.todayPills?.singleOrNull()?.done == true }
        // A pressure reading typed on the kit's home is saved at the kit's server.
        ScreenReader.semantics(activity).first { n -> n.config.contains(SemanticsActions.SetText) && generateSequence(n) { it.parent }.any { it.config.getOrNull(SemanticsProperties.TestTag) == "mom.home" } }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("120/80"))
        waitUntil("the pressure button") { frame(activity); ScreenReader.tags(activity).contains("mom.pressure") }
        clickTag(activity, "mom.pressure")
        waitUntil("the pressure saved at the kit's server") { VibeStore.getType()?.pressureToday == "120/80" }
        // "Обычная главная" gives the usual Home back; the kit's card on We brings the kit's home again.
        clickTag(activity, "mom.normal")
        waitUntil("the usual home") { frame(activity); ScreenReader.tags(activity).let { "home-search-chip" in it && "mom.home" !in it } }
        AppStateHolders.setScreen(AppMode.We)
        waitUntil("the kit's card") { frame(activity); ScreenReader.tags(activity).contains("we.kit") }
        clickTag(activity, "we.kit")
        waitUntil("the kit's home again") { frame(activity); ScreenReader.tags(activity).containsAll(listOf("screen.home", "mom.home")) }
        clickTag(activity, "mom.vibe.notes")
        waitUntil("its vibe open") { frame(activity); ScreenReader.tags(activity).contains("vibe.tab.notes") }
    }

    @Test
    fun theMakerOfACareKitSeesItOnWe() {
        val (_, token) = server.signUp("mia@example.org", "Mia")
        DalnetorSession.accessToken.value = token
        DalnetorSession.request("POST", "/api/comm/kits", JSONObject().put("for_name", "Папа").put("video", JSONArray()).put("vibes", JSONArray()))
        val activity = start(token)
        AppStateHolders.setScreen(AppMode.We)
        val card = LocalizedStrings.getLocalizedString("{0} собрал для вас главную", "Mia")
        waitUntil("her kit on We") { frame(activity); VibeStore.listState.value.map { it.forName } == listOf("Папа") && card in ScreenReader.texts(activity) }
    }

    @Test
    fun anIncomingCallIntentRingsAndAcceptConnects() {
        val (ann, token) = server.signUp("ann@example.org", "Ann")
        val (_, bobToken) = server.signUp("bob@example.org", "Bob")
        val call = bobCalls(bobToken, ann.sub)
        val bob = bobJoins(call)
        start(token, Intent("it.dalnetor.app.COMM_INCOMING").putExtra("call_id", call.getString("id")))
        waitUntil("the ringing call") { NativeCallScreenStore.current()?.isIncoming == true }
        val screen = callScreen()
        assertEquals("Bob", screen.requireViewById<TextView>(R.id.nativeCallTitle).text.toString())

        click(screen.window.decorView, "Accept")
        waitUntil("connected to Bob") { bob.connection?.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED }
        waitUntil("the call accepted at the backend") { DalnetorSession.request("GET", "/api/comm/calls/" + call.getString("id")).getJSONObject("call").getString("status") == "active" }
        bob.close()
    }

    @Test
    fun aCallFromAPersonRingsWhileTheAppIsOpen() {
        val (ann, token) = server.signUp("ann@example.org", "Ann")
        val (_, bobToken) = server.signUp("bob@example.org", "Bob")
        start(token)
        // Bob calls while Ann has the app open: the call comes over the app's event stream.
        val call = bobCalls(bobToken, ann.sub)
        waitUntil("the ringing call") { NativeCallScreenStore.current()?.isIncoming == true }
        assertEquals(call.getString("id"), BrainCatalog.currentCallId)
        assertEquals("Bob", callScreen().requireViewById<TextView>(R.id.nativeCallTitle).text.toString())
    }

    @Test
    fun anAnswerIntentJoinsTheCallItNames() {
        val (ann, token) = server.signUp("ann@example.org", "Ann")
        val (_, bobToken) = server.signUp("bob@example.org", "Bob")
        val call = bobCalls(bobToken, ann.sub)
        val bob = bobJoins(call)
        // Answered from the lock screen: the app asks the keyguard to go away.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        start(token, Intent("it.dalnetor.app.COMM_ANSWER").putExtra("call_id", call.getString("id")))
        waitUntil("connected to Bob") { bob.connection?.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED }
        assertEquals(call.getString("id"), BrainCatalog.activeCall?.id)
        assertEquals("callee", BrainCatalog.activeCall?.role)
        bob.close()
    }

    @Test
    fun aCallDeclinedOnThePhoneIsNotNotifiedAsMissed() {
        val (ann, token) = server.signUp("ann@example.org", "Ann")
        val (_, bobToken) = server.signUp("bob@example.org", "Bob")
        start(token, Intent("it.dalnetor.app.COMM_INCOMING").putExtra("call_id", bobCalls(bobToken, ann.sub).getString("id")))
        waitUntil("the ringing call") { NativeCallScreenStore.current()?.isIncoming == true }
        click(callScreen().window.decorView, "Decline")
        waitUntil("the call gone") { NativeCallScreenStore.current() == null }
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(SozvOngoingCallService.MISSED_NOTIFICATION_ID))
    }

    /** The texts on screen under [view]. */
    private fun shownTexts(view: View): List<String> = if (!view.isShown) emptyList() else when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theHostCallStripDocksOnTheHostButNotOnTheKitsCallScreenAndKeepsTheListsCloseButtonClear() {
        // Left on, as the kits' default is (the app turns it off).
        SozvHostCallStrip.setEnabled(true)
        try {
            val peer = TenantPeer(kits.url, "room-strip", "callee-token").also { it.join() }
            SozvTenantCall.present(app, SozvTenantCallArgs(kits.url, "room-strip", "caller-token", role = "caller", contactName = "Bob"))
            val screen = callScreen()
            waitUntil("the call connected") { NativeCallScreenStore.current()?.isConnected == true }
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            waitUntil("the strip on the host") { "Bob" in shownTexts(host.window.decorView) }
            // The call screen shows only its own content: no strip over it.
            assertEquals(shownTexts(screen.requireViewById(android.R.id.content)), shownTexts(screen.window.decorView))
            // The conversation list shows the strip under its title bar: a tap on its close button closes the list, not the call.
            // A chat opened from it and left again (each paused and resumed) keeps its own strip, and the host's stays off both.
            val opensChat = object : SozvConversationListListener {
                override fun onSelect(item: SozvConversationItem) = SozvChatKit.present(app, SozvChatArgs.builder(item.id, kits.url, kits.url).contactName(item.title).build())
            }
            SozvConversationListActivity.present(app, SozvConversationListArgs.builder().build(), { it.success(SozvConversationListSnapshot(null, listOf(SozvConversationItem.Builder("direct_cy", "Cy").build()))) }, opensChat)
            val lists = Robolectric.buildActivity(SozvConversationListActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            val list = lists.get()
            fun ownStripOnly(screen: Activity) = waitUntil("the own strip only on " + screen.javaClass.simpleName) {
                shownTexts(screen.requireViewById(android.R.id.content)).let { "Bob" in it && it == shownTexts(screen.window.decorView) }
            }
            fun tap(screen: Activity, view: View) {
                val at = IntArray(2).also { view.getLocationInWindow(it) }.let { (x, y) -> floatArrayOf(x + view.width / 2f, y + view.height / 2f) }
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0], at[1], 0))
                }
                ScreenReader.settle()
            }
            ownStripOnly(list)
            waitUntil("the list's row") { "Cy" in shownTexts(list.window.decorView) }
            click(list.window.decorView, "Cy")
            lists.pause()
            val chats = Robolectric.buildActivity(NativeDirectChatActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            val chat = chats.pause().resume().get()
            ownStripOnly(chat)
            // The chat's Back closes the chat, not the call; the list comes back with its own strip.
            tap(chat, ((chat.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0))
            assertTrue(chat.isFinishing)
            chats.pause()
            lists.resume()
            chats.stop().destroy()
            ownStripOnly(list)
            tap(list, ((list.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1))
            assertTrue(list.isFinishing)
            assertTrue(SozvTenantCall.currentCallId != null)
            peer.close()
        } finally {
            SozvHostCallStrip.setEnabled(false)
        }
    }

    @Test
    fun aRoomsLinkOpensItsShareSheetWithItsQrCopyAndShare() {
        SozvChatKit.sessionProvider = { userId -> SozvAppCallSignaling.Session("token-$userId", userId) }
        val config = SozvRoomCall.Config(kits.url, userId = 1, selfName = "Ann")
        var created: SozvRoomCall.Room? = null
        Thread { created = SozvRoomCall.createRoom(config) }.apply { start(); join() }
        val url = created!!.shareUrl
        var result: SozvRoomCall.Result? = null
        SozvRoomCall.joinRoom(app, config, url, callback = object : SozvRoomCall.Callback { override fun onResult(r: SozvRoomCall.Result) { result = r } })
        waitUntil("the room call") { result != null }
        val screen = callScreen()
        // A tap on the room's link: the sheet with the link's QR code, Copy and Share.
        click(screen.window.decorView, url)
        val sheet = topDialog()
        assertTrue(allTexts(sheet).containsAll(listOf("Share the room", url, "Copy", "Share")))
        assertTrue((allViews(sheet).first { it.tag == "room_qr" } as ImageView).drawable is BitmapDrawable)
        click(sheet, "Copy")
        assertEquals(url, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        // Copied again two seconds on, its notice stays its full three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        click(sheet, "Copy")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue("Copied" in shownTexts(screen.window.decorView))
        click(sheet, "Share")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(url, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        SozvCallRuntime.getActiveCall()?.let { SozvCallRuntime.endCall(it.optString("callId"), "test") }
        SozvChatKit.sessionProvider = null
    }

    @Test
    fun aGroupChatOpenedAfterItsMembersJoinedNamesThemAndCountsThem() {
        // Ann and Bea are the app's accounts; the host hands the kit their sessions (the kit's join names no one).
        val sessions = mapOf(1L to server.signUp("ann@example.org", "Ann").second, 2L to server.signUp("bea@example.org", "Bea").second)
        SozvChatKit.sessionProvider = { userId -> sessions[userId]?.let { SozvAppCallSignaling.Session(it, userId) } }
        fun open(user: Long) = SozvChatKit.present(app, SozvChatArgs.builder("group_7_$user", kits.url, kits.url).currentUserId(user).chatKind("group").groupId(7).contactName("Team").build())
            .let { Robolectric.buildActivity(NativeDirectChatActivity::class.java, shadowOf(app).nextStartedActivity).setup() }
            .also { c -> waitUntil("the chat joined") { c.get().joined } }
        // Bea writes to the group and leaves it before Ann opens it.
        val bea = open(2)
        bea.get().input.setText("hi all")
        click(bea.get().window.decorView, "Send")
        waitUntil("Bea's message sent") { kits.chat.groupMessages(7).any { it["content"] == "hi all" } }
        bea.pause().stop().destroy()
        val chat = open(1).get()
        // The members come with the history: their count in the header, Bea's name over her message.
        waitUntil("the members counted") { "2 members" in shownTexts(chat.window.decorView) }
        assertTrue(shownTexts(chat.window.decorView).containsAll(listOf("hi all", "Bea")))
        assertFalse(shownTexts(chat.window.decorView).any { it.startsWith("#") || it == "Member" })
        // A tap on the header lists the group's members with their roles.
        click(chat.window.decorView, "Team")
        waitUntil("the members list") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(listOf("Ann · Member", "Bea · Member"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() }.sorted())
        SozvChatKit.sessionProvider = null
    }

    /** Kit direct chats of the app's accounts [names] (by kit userId), whose sessions the host hands the kit. */
    private fun kitUsers(vararg names: Pair<Long, String>) {
        val sessions = names.associate { (id, name) -> id to server.signUp(name.lowercase() + "@example.org", name).second }
        SozvChatKit.sessionProvider = { userId -> sessions[userId]?.let { SozvAppCallSignaling.Session(it, userId) } }
    }

    /** [user]'s direct chat with [contact] ([name]), opened by the host and joined. */
    private fun openDirect(user: Long, contact: Long, name: String, locale: String? = null, transcribe: Boolean = false) =
        SozvChatKit.present(app, SozvChatArgs.builder("direct_${user}_$contact", kits.url, kits.url).currentUserId(user).contactUserId(contact).contactName(name).locale(locale)
            .chatAudioTranscriptionEnabled(transcribe).build())
            .let { Robolectric.buildActivity(NativeDirectChatActivity::class.java, shadowOf(app).nextStartedActivity).setup() }
            .also { c -> waitUntil("the chat joined") { c.get().joined } }

    @Test
    fun aForwardListsThePeopleOfTheUsersChatsAndArrivesInTheChosenOne() {
        kitUsers(1L to "Ann", 2L to "Bob", 3L to "Cy")
        // Cy has a chat with Ann; Bob writes to her.
        openDirect(3, 1, "Ann").pause().stop().destroy()
        val bob = openDirect(2, 1, "Ann")
        bob.get().input.setText("see you at six")
        click(bob.get().window.decorView, "Send")
        waitUntil("Bob's message sent") { kits.chat.messages(2, 1).any { it["content"] == "see you at six" } }
        bob.pause().stop().destroy()
        // Ann forwards Bob's message to Cy from its actions.
        val chat = openDirect(1, 2, "Bob").get()
        waitUntil("Bob's message") { "see you at six" in shownTexts(chat.window.decorView) }
        var message: View = allViews(chat.window.decorView).first { it is TextView && it.text.toString() == "see you at six" }
        while (!message.isLongClickable) message = message.parent as View
        message.performLongClick()
        ScreenReader.settle()
        click(topDialog(), "Forward")
        // A row reads the name, and " •" when that person is online.
        waitUntil("the people of Ann's chats") { listOf("Bob", "Cy").all { name -> allTexts(topDialog()).any { it == name || it == "$name •" } } }
        click(topDialog(), allTexts(topDialog()).first { it.startsWith("Cy") })
        waitUntil("forwarded to Cy") { kits.chat.messages(1, 3).any { it["content"].toString().contains("see you at six") } }
        waitUntil("the forward noticed") { SozvNotice.currentText() == "Forward ✓" }
        SozvChatKit.sessionProvider = null
    }

    /** Bob writes [text] to Ann in their direct chat, which he then closes. */
    private fun bobWrites(text: String) {
        kitUsers(1L to "Ann", 2L to "Bob")
        val bob = openDirect(2, 1, "Ann")
        bob.get().input.setText(text)
        click(bob.get().window.decorView, "Send")
        waitUntil("Bob's message sent") { kits.chat.messages(2, 1).any { it["content"] == text } }
        bob.pause().stop().destroy()
    }

    @Test
    fun aReactionToAMessageReachesItsSender() {
        bobWrites("lunch?")
        // Ann reacts to it from its actions.
        val ann = openDirect(1, 2, "Bob")
        waitUntil("Bob's message") { "lunch?" in shownTexts(ann.get().window.decorView) }
        var message: View = allViews(ann.get().window.decorView).first { it is TextView && it.text.toString() == "lunch?" }
        while (!message.isLongClickable) message = message.parent as View
        message.performLongClick()
        ScreenReader.settle()
        click(topDialog(), "👍")
        ann.pause().stop().destroy()
        // Bob's chat opened again shows it on his message.
        val again = openDirect(2, 1, "Ann").get()
        waitUntil("the reaction on Bob's message") { "👍 1" in shownTexts(again.window.decorView) }
        SozvChatKit.sessionProvider = null
    }

    @Test
    fun aMessagePinnedInAChatIsPinnedForItsSenderToo() {
        bobWrites("gate code 42")
        /** The actions of the message in [chat], opened by a long press. */
        fun actions(chat: NativeDirectChatActivity): View {
            var message: View = allViews(chat.window.decorView).first { it is TextView && it.text.toString() == "gate code 42" }
            while (!message.isLongClickable) message = message.parent as View
            message.performLongClick()
            ScreenReader.settle()
            return topDialog()
        }
        // Ann pins it from its actions; Bob's chat opened again offers to unpin it.
        val ann = openDirect(1, 2, "Bob")
        waitUntil("Bob's message") { "gate code 42" in shownTexts(ann.get().window.decorView) }
        click(actions(ann.get()), "Pin")
        ann.pause().stop().destroy()
        val again = openDirect(2, 1, "Ann").get()
        waitUntil("Bob's message") { "gate code 42" in shownTexts(again.window.decorView) }
        waitUntil("pinned for Bob") { "Unpin" in allTexts(actions(again)).also { ShadowDialog.getShownDialogs().forEach { it.dismiss() } } }
        SozvChatKit.sessionProvider = null
    }

    @Test
    fun aTaskStatusSetInAChatReachesItsSendersOpenChat() {
        bobWrites("fix the tap")
        val ann = openDirect(1, 2, "Bob").get()
        val bob = openDirect(2, 1, "Ann").get()
        waitUntil("Bob's task") { ann.messages.any { it.text == "fix the tap" } }
        // Ann accepts it (the task buttons' accept action; no view of the kit draws them yet): Bob's chat gets it on his message.
        MessageSupplier2(ann, ann.messages.first { it.text == "fix the tap" }, 0).invoke()
        waitUntil("the status at Bob's") { bob.messages.any { it.metadata?.optString("task_status") == "accept" } }
        SozvChatKit.sessionProvider = null
    }

    @Test
    fun aVoiceMessageLongPressedForItsTranscriptSaysNoneCameWhereNoEngineIs() {
        // The phone's picker hands over a voice file.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("voice", object : android.content.ContentProvider() {
            override fun onCreate() = true
            override fun getType(uri: Uri) = "audio/ogg"
            override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
            override fun insert(uri: Uri, values: android.content.ContentValues?) = null
            override fun update(uri: Uri, values: android.content.ContentValues?, s: String?, a: Array<out String>?) = 0
            override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        })
        kitUsers(1L to "Ann", 2L to "Bob")
        val ann = openDirect(1, 2, "Bob", transcribe = true).get()
        allViews(ann.window.decorView).first { it.contentDescription == "Add attachment" }.performClick()
        ScreenReader.settle()
        click(topDialog(), "File")
        shadowOf(ann).receiveResult(shadowOf(ann).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://voice/1.ogg")))
        click(ann.window.decorView, "Send")
        waitUntil("the voice message sent") { ann.messages.any { it.id > 0 } }
        // A long press asks the kits' server for its transcript: with no engine here it is empty, and the chat says so.
        allViews(ann.window.decorView).first { it is TextView && it.text.toString() == "▶ Audio" }.performLongClick()
        waitUntil("the transcript answered") { SozvNotice.currentText() == "Couldn't transcribe" }
        SozvChatKit.sessionProvider = null
    }

    @Test
    fun aLiveLocationInARussianChatNamesWhoSharesThePeersArrivalAndTheEnd() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java)).apply { setProviderEnabled(LocationManager.GPS_PROVIDER, true) }
        kitUsers(1L to "Ann", 2L to "Bob")
        val ann = openDirect(1, 2, "Bob", "ru").get()
        val bob = openDirect(2, 1, "Ann", "ru").get()
        /** Attach > Location in [chat]: its choices, and a tap on [choice]. */
        fun shareLocation(chat: NativeDirectChatActivity, choice: String) {
            allViews(chat.window.decorView).first { it.contentDescription == "Add attachment" }.performClick()
            ScreenReader.settle()
            click(topDialog(), "Location")
            val choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            assertEquals("Геопозиция", choices.title.toString())
            choices.clickOnItem(choices.items.map { it.toString() }.indexOf(choice))
            ScreenReader.settle()
        }
        shareLocation(ann, "Транслировать до остановки")
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.75; longitude = 37.62; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        waitUntil("Ann's own share") { allTexts(ann.window.decorView).containsAll(listOf("Вы делитесь положением", "до остановки", "Остановить")) }
        waitUntil("Ann's share at Bob's") { allTexts(bob.window.decorView).containsAll(listOf("Ann поделился положением", "до остановки")) }
        // Bob takes the road to Ann: she sees him arriving.
        shareLocation(bob, "Дорога к собеседнику (до остановки)")
        waitUntil("Bob's route at Ann's") { "уже подъезжает · до остановки" in allTexts(ann.window.decorView) }
        assertTrue("Вы делитесь дорогой" in allTexts(bob.window.decorView))
        SozvLiveLocationSharing.stop(1, 2)
        SozvLiveLocationSharing.stop(2, 1)
        SozvChatKit.sessionProvider = null
    }

    /** Ann, signed in with Bob among her people, opens his chat from We: her joined chat. */
    private fun annWritesToBobFromWe(): NativeDirectChatActivity {
        val (bob, activity) = annWithBob()
        DalnetorSession.refresh()
        AppStateHolders.setScreen(AppMode.We)
        waitUntil("Bob on We") { frame(activity); ScreenReader.tags(activity).contains("we.person." + bob.sub) }
        clickTag(activity, "we.person." + bob.sub)
        clickTag(activity, "we.person.write")
        waitUntil("Bob's chat") { NativeDirectChatScreenStore.current()?.contactName == "Bob" }
        return joinedChat()
    }

    /** Ann's chat with Bob opened from We (their room), and Bob's side of that room (his thread's tokens) in English. */
    private fun annAndBobInTheirRoom(): Pair<NativeDirectChatActivity, NativeDirectChatActivity> {
        val ann = annWritesToBobFromWe()
        val thread = URL(server.url + "/api/comm/threads/" + server.signUp("ann@example.org", "Ann").first.sub).openConnection()
            .apply { setRequestProperty("Authorization", "Bearer " + server.signUp("bob@example.org", "Bob").second) }
        val sozv = JSONObject(thread.getInputStream().bufferedReader().readText()).getJSONObject("thread").getJSONObject("sozv")
        val room = sozv.getString("room_token")
        // Bob's phone would name the chat by its room too; here, beside Ann's, his side takes its own chatId.
        SozvChatKit.present(app, SozvChatArgs.builder("bob-$room", kits.url, kits.url).room(room, sozv.getString("participant_token"), sozv.getString("role") == "caller").contactName("Ann").locale("en").build())
        val bobs = Robolectric.buildActivity(NativeDirectChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().also { chats += it }
        waitUntil("Bob's side joined") { bobs.joined }
        return ann to bobs
    }

    @Test
    fun aLiveLocationInTheAppsChatReachesThePerson() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val (ann, bob) = annAndBobInTheirRoom()
        allViews(ann.window.decorView).first { it.contentDescription == "Add attachment" }.performClick()
        ScreenReader.settle()
        click(topDialog(), "Location")
        val choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        choices.clickOnItem(choices.items.map { it.toString() }.indexOf(SozvLiveLocationStrings.text(ann.snapshot!!.locale, "live_until_stop")))
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.75; longitude = 37.62; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        waitUntil("Ann's share on Bob's map") { allViews(bob.window.decorView).any { v -> (v as? SozvLiveMapView)?.pins()?.any { it.label == "Ann" } == true } }
        SozvLiveLocationSharing.stop(ann.snapshot!!)
    }

    @Test
    fun twoPeoplesReactionsInTheAppsChatCountAsTwo() {
        val (ann, bob) = annAndBobInTheirRoom()
        ann.input.setText("lunch?")
        click(ann.window.decorView, "Send")
        fun thumbsUp(chat: NativeDirectChatActivity) {
            waitUntil("the message stored") { chat.messages.any { it.text == "lunch?" && it.id > 0 } }
            var message: View = allViews(chat.window.decorView).last { it is TextView && it.text.toString() == "lunch?" }
            while (!message.isLongClickable) message = message.parent as View
            message.performLongClick()
            ScreenReader.settle()
            click(topDialog(), "👍")
        }
        thumbsUp(ann)
        waitUntil("Ann's reaction at Bob's") { "👍 1" in shownTexts(bob.window.decorView) }
        thumbsUp(bob)
        waitUntil("both reactions at Ann's") { "👍 2" in shownTexts(ann.window.decorView) }
    }
}
