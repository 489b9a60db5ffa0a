package one.sozv.chatkit.call

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.view.View
import android.view.ViewGroup
import one.messaging.chatkit.SozvChatAgent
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
import org.webrtc.PeerConnection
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

    /** Clicks the control that shows [text] (the label, or the button around it). */
    private fun click(view: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var target: View = find(view)!!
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
}
