package one.sozv.chatkit.call

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import io.socket.client.IO
import io.socket.client.Socket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import one.messaging.chatkit.SozvChatAgent
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.MediaSource
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.audio.JavaAudioDeviceModule
import one.messaging.chatkit.R
import standin.kits.KitsStandIn

/** Job 28: tenant calls through SozvTenantCall against the stand-in server, with a second peer on the other side. */
@RunWith(RobolectricTestRunner::class)
class SozvTenantCallTest {
    private lateinit var server: KitsStandIn
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = KitsStandIn.start()
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        // Ending the current call resumes a held one, which is ended in turn.
        repeat(2) {
            SozvTenantCall.end()
            idleFor(300)
        }
        server.stop()
    }

    @Test
    fun presentConnectsToThePeerAndTheScreensMuteAndEndReachIt() {
        val args = SozvTenantCallArgs(server.url, "room-a", "caller-token", role = "caller", contactName = "Bob")
        val peer = TenantPeer(server.url, "room-a", "callee-token")
        // The callee is already in the room when the caller starts the call.
        peer.join()
        waitUntil("peer joined") { "external_join_success" in peer.events }
        val callId = SozvTenantCall.present(app, args)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NativeCallActivity::class.java.name, started.component?.className)
        assertEquals(callId, started.getStringExtra("callId"))
        val screen = Robolectric.buildActivity(NativeCallActivity::class.java, started).setup().get()

        waitUntil("call connected") { SozvCallRuntime.getCall(callId)?.optBoolean("connected") == true }
        waitUntil("peer connected") { peer.connection?.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED }
        waitUntil("screen shows the connected call") { NativeCallScreenStore.current()?.isConnected == true }
        assertEquals("Bob", screen.requireViewById<TextView>(R.id.nativeCallTitle).text.toString())
        assertTrue(NativeCallActivity.isShowingCall(callId))

        // The peer hears the caller's microphone: its received audio keeps counting until Mute.
        waitUntil("audio reaches the peer") { val before = peer.audioPackets(); peer.audioPackets() > before }
        screen.requireViewById<View>(R.id.nativeCallMuteAction).performClick()
        waitUntil("mute reaches the peer") { val before = peer.audioPackets(); peer.audioPackets() == before }
        assertTrue(NativeCallScreenStore.current()!!.isMuted)

        screen.requireViewById<View>(R.id.nativeCallEndAction).performClick()
        waitUntil("end reaches the peer") { "external_room_ended" in peer.events }
        assertFalse(SozvCallRuntime.hasActiveCall(callId))
        assertEquals(null, SozvTenantCall.currentCallId)
        assertTrue(screen.isFinishing)
        peer.close()
    }

    @Test
    fun incomingCallShowsItsNotificationAndDeclineClearsIt() {
        val args = SozvTenantCallArgs(server.url, "room-b", "callee-token", role = "callee", contactName = "Alice")
        val callId = SozvTenantCall.showIncoming(app, args)
        idleFor(100)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val ringing = shadowOf(manager).allNotifications.firstOrNull { it.category == Notification.CATEGORY_CALL }
        assertNotNull("incoming-call notification", ringing)
        assertEquals("Alice", ringing!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(NativeCallScreenStore.current()!!.isIncoming)

        SozvCallKit.host.onControlAction(app, "reject", callId)
        idleFor(100)
        assertTrue(shadowOf(manager).allNotifications.none { it.category == Notification.CATEGORY_CALL })
        assertEquals(null, SozvTenantCall.currentCallId)
    }

    @Test
    fun theMissedCallsCallBackButtonRunsTheHostsCallBack() {
        val calledBack = AtomicBoolean()
        val bob = TenantPeer(server.url, "room-e", "bob", join = JSONObject().put("label", "Ann").put("role", "caller")).also { it.join() }
        waitUntil("Bob in the room") { "external_join_success" in bob.events }
        SozvTenantCall.showIncoming(app, SozvTenantCallArgs(server.url, "room-e", "ann", role = "callee", contactName = "Bob"), onCallBack = Runnable { calledBack.set(true) })
        waitUntil("the phone watching the room") { server.tenant.room("room-e")!!.members.values.any { it.watch } }
        // Bob hangs up before anyone answers: the call is missed.
        bob.emit("external_call_finish", JSONObject().put("roomToken", "room-e"))
        val manager = app.getSystemService(NotificationManager::class.java)
        waitUntil("the missed call") { shadowOf(manager).getNotification(SozvOngoingCallService.MISSED_NOTIFICATION_ID) != null }
        val missed = shadowOf(manager).getNotification(SozvOngoingCallService.MISSED_NOTIFICATION_ID)

        missed.actions.single().actionIntent.send()
        // The system starts the service the button names, with the button's intent.
        val started = shadowOf(app).nextStartedService
        assertNotNull("the button starts the call service", started)
        Robolectric.buildService(SozvOngoingCallService::class.java, started).create().startCommand(0, 1)
        assertTrue(calledBack.get())
        bob.close()
    }

    @Test
    fun aPrewarmDisposedWhileItsConnectionStillGathersReleasesIt() {
        val handle = SozvWarmMediaHandle(app) { emptyList() }
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(app).createInitializationOptions())
        val adm = JavaAudioDeviceModule.builder(app).createAudioDeviceModule()
        val media = SozvCallRuntime.NativeMediaFactory(EglBase.create(), PeerConnectionFactory.builder().setAudioDeviceModule(adm).createPeerConnectionFactory(), adm)
        val source = media.factory.createAudioSource(MediaConstraints())
        val track = media.factory.createAudioTrack("gathering", source)
        val observer = SozvForwardingPeerObserver()
        val pc = media.factory.createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), observer)!!
        // The stand-in gathers at once, so the handle polls a connection that has not gathered yet by hand: it polls again later.
        SozvWarmMediaHandle.waitGatheringOn(handle, media, source, track, emptyList<PeerConnection.IceServer>(), pc, null, observer,
            SozvForwardingRecordListener(), AtomicReference<() -> Boolean> { false }, SozvEarlyOfferGather(SystemClock.elapsedRealtime()))

        handle.dispose("left")
        // The prewarm thread runs what is due now; then the next poll's time comes.
        idleFor(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitUntil("the connection closed", 3_000) { pc.connectionState() == PeerConnection.PeerConnectionState.CLOSED }
        assertEquals(MediaSource.State.ENDED, source.state())
    }

    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    /** Clicks the control that shows [text] (the label, or the button around it). */
    private fun click(view: View, text: String) {
        var target: View = find(view, text)!!
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
        idleFor(100)
    }

    @Test
    fun aCallDuringAnAgentCallHoldsTheAgentAndSwitchBringsItBack() {
        val agent = SozvChatAgent.builder("agent-7").name("Mira").build()
        val agentCall = SozvTenantCall.present(app, SozvTenantCallArgs(server.url, "room-a", "ann-a", role = "caller", contactName = "Mira", agent = agent))
        val screen = Robolectric.buildActivity(NativeCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitUntil("agent call started") { server.tenant.room("room-a")?.agentCallStarted == true }
        val carol = TenantPeer(server.url, "room-b", "carol-token", offers = true).also { it.join() }
        val second = SozvTenantCall.showIncoming(app, SozvTenantCallArgs(server.url, "room-b", "ann-b", role = "callee", contactName = "Carol"))
        waitUntil("the second call's sheet") { NativeCallScreenStore.current()?.secondIncoming?.callId == second }

        click(screen.window.decorView, "Answer & hold")
        waitUntil("Carol connected") { carol.connection?.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED }
        waitUntil("the screen follows Carol's call") { screen.requireViewById<TextView>(R.id.nativeCallTitle).text.toString() == "Carol" }
        assertEquals(agentCall, NativeCallScreenStore.heldCallId())
        assertTrue("agent_call_hold" in server.tenant.room("room-a")!!.events)

        click(screen.window.decorView, "Switch")
        waitUntil("Mira back on screen") { screen.requireViewById<TextView>(R.id.nativeCallTitle).text.toString() == "Mira" }
        assertEquals(agentCall, NativeCallScreenStore.current()!!.callId)
        assertEquals(second, NativeCallScreenStore.heldCallId())
        carol.close()
    }

    @Test
    fun remindMeDeclinesAndTheReminderComesLater() {
        SozvTenantCall.showIncoming(app, SozvTenantCallArgs(server.url, "room-c", "callee-token", role = "callee", contactName = "Alice"))
        val screen = Robolectric.buildActivity(NativeCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        click(screen.window.decorView, "Remind me")
        assertEquals(null, SozvTenantCall.currentCallId)

        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertTrue(alarm.triggerAtMs > android.os.SystemClock.elapsedRealtime() + 9 * 60_000)
        // The alarm fires its broadcast: the system hands it to the receiver the manifest declares for it.
        val fired = shadowOf(alarm.operation).savedIntent
        val receiver = app.packageManager.queryBroadcastReceivers(fired, 0).single().activityInfo.name
        (Class.forName(receiver).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, fired)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val reminder = shadowOf(manager).allNotifications.single { it.channelId == SozvCallReminder.CHANNEL_ID }
        assertEquals("Call back Alice", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    /** The call screen's people panel ("More"). */
    private fun panel(screen: NativeCallActivity): View {
        screen.requireViewById<View>(R.id.nativeCallMoreAction).performClick()
        idleFor(100)
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun theOrganizerAddsSomeoneSeenBeforeHoldsThemAndRemovesThem() {
        server.tenant.seats["ann"] = "desk"
        // Dave and Eve called each other earlier: the directory knows them.
        val earlier = listOf("eve" to "Dave", "dave" to "Eve").map { (token, other) ->
            TenantPeer(server.url, "room-x", token, join = JSONObject().put("label", other)).also { it.join() }
        }
        waitUntil("the earlier call") { earlier.all { "external_join_success" in it.events } }
        earlier.forEach { it.close() }
        val bob = TenantPeer(server.url, "room-a", "bob", join = JSONObject().put("label", "Ann").put("role", "callee")).also { it.join() }
        SozvTenantCall.present(app, SozvTenantCallArgs(server.url, "room-a", "ann", role = "caller", contactName = "Bob"))
        val screen = Robolectric.buildActivity(NativeCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitUntil("connected") { NativeCallScreenStore.current()?.isConnected == true }

        val people = panel(screen)
        click(people, "Add")
        waitUntil("the directory") { texts(people).contains("Dave") }
        click(people, "Dave")
        val dave = TenantPeer(server.url, "room-a", "dave", join = JSONObject().put("label", "Dave").put("explicit", true)).also { it.join() }
        waitUntil("Dave in the call") { texts(screen.window.decorView).contains("3 participants  ›") }

        val daveRow = find(people, "Dave")!!.parent as ViewGroup
        click(daveRow, "Hold")
        waitUntil("Dave on hold") { server.tenant.room("room-a")!!.people["g1"]?.get("hold") == true }
        click(find(people, "Dave · on hold")!!.parent as View, "Remove")
        waitUntil("Dave removed") { "external_room_ended" in dave.events }
        assertEquals("removed", server.tenant.room("room-a")!!.people["g1"]!!["end_reason"])
        bob.close()
        dave.close()
    }

    @Test
    fun aCallMovesToAnotherDeviceOfTheSamePerson() {
        val ringing = CopyOnWriteArrayList<JSONObject>()
        val web = IO.socket(server.url, IO.Options().apply { transports = arrayOf("websocket"); forceNew = true })
        web.on("external_desk_transfer_state") { ringing.add(it[0] as JSONObject) }
        web.on(Socket.EVENT_CONNECT) {
            web.emit("external_join_room", JSONObject().put("roomToken", "room-d").put("participantToken", "ann").put("label", "Web").put("watch", true))
        }
        web.connect()
        val carol = TenantPeer(server.url, "room-d", "carol", offers = true, join = JSONObject().put("label", "Ann").put("role", "caller")).also { it.join() }
        val callId = SozvTenantCall.showIncoming(app, SozvTenantCallArgs(server.url, "room-d", "ann", role = "callee", contactName = "Carol"))
        val screen = Robolectric.buildActivity(NativeCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        click(screen.window.decorView, "Accept")
        waitUntil("connected") { NativeCallScreenStore.current()?.isConnected == true }
        waitUntil("the other device as a target") { SozvGroupCalls.get(callId)?.desk?.targets?.isNotEmpty() == true }

        val people = panel(screen)
        click(people, "Transfer to…")
        click(people, "Web · device · online")
        waitUntil("the device rings") { ringing.isNotEmpty() }
        assertTrue(texts(screen.window.decorView).contains("Calling Web…"))
        web.emit("external_desk_transfer", JSONObject().put("roomToken", "room-d").put("action", "accept")
            .put("transfer_id", ringing.last().getJSONObject("transfer").getString("id")))
        waitUntil("the call left this device") { SozvTenantCall.currentCallId == null && screen.isFinishing }
        carol.close()
        web.close()
    }
}
