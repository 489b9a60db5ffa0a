package app.onboarding

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import it.dalnetor.app.onboarding.StepActionReceiver
import it.dalnetor.app.onboarding.StepAlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 5: the step of the day's alarms, notification answers and notes. */
@RunWith(RobolectricTestRunner::class)
class StepFollowupTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val nm get() = ctx.getSystemService(NotificationManager::class.java)!!
    private lateinit var today: String

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The scheduler keeps the first context of the process; each test has an application of its own.
        StepFollowupScheduler.appContext = ctx
        StepFollowupScheduler.init(ctx)
        StepFollowupScheduler.preferences().edit().clear().apply()
        today = StepFollowupScheduler.dateOffsetString(0, System.currentTimeMillis())
    }

    private fun alarm(slot: String, day: String) =
        StepAlarmReceiver().onReceive(ctx, Intent("it.dalnetor.app.STEP_ALARM").putExtra("slot", slot).putExtra("day", day))

    @Test
    fun alarmAnswerAndNoteGoThroughTheReceivers() {
        StepFollowupScheduler.saveLog(mapOf(today to Entry("s1.step1", "s1", "Walk")))
        StepFollowupScheduler.scheduleAlarms(ctx)
        // An unanswered step of today keeps tomorrow's 09:00 question, carrying today's date.
        val alarms = shadowOf(ctx.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assert(alarms.any { shadowOf(it.operation).savedIntent.getStringExtra("slot") == "morning" })

        alarm("evening", today)
        val ask = shadowOf(nm).getNotification("step-evening", today.hashCode())
        assertNotNull(ask)
        assertEquals(ChainStatus.values().size, ask.actions.size)

        // Tapping "done" sends the answer to StepActionReceiver, which records it.
        val done = shadowOf(ask.actions[ChainStatus.done.ordinal].actionIntent).savedIntent
        StepActionReceiver().onReceive(ctx, done)
        val entry = StepFollowupScheduler.loadLog()[today]!!
        assertEquals(ChainStatus.done, entry.response)
        assertNotNull(entry.answeredAt)
        assertNull(shadowOf(nm).getNotification("step-evening", today.hashCode()))
        val reply = shadowOf(nm).getNotification("step-reply", today.hashCode())
        assertNotNull(reply.actions.single().remoteInputs)

        // The note typed into the reply notification lands in the log.
        val note = shadowOf(reply.actions.single().actionIntent).savedIntent
        RemoteInput.addResultsToIntent(reply.actions.single().remoteInputs, note, Bundle().apply { putCharSequence("step_note", "2 km") })
        StepActionReceiver().onReceive(ctx, note)
        assertEquals("2 km", StepFollowupScheduler.loadLog()[today]!!.note)
    }

    @Test
    fun answeredOrDismissedStepsAskNoMore() {
        val yesterday = StepFollowupScheduler.dateOffsetString(-1, System.currentTimeMillis())
        StepFollowupScheduler.saveLog(mapOf(
            today to Entry("s1.step1", "s1", "Walk", response = ChainStatus.partial),
            yesterday to Entry("s2.step2", "s2", "Read", dismissed = true),
        ))
        alarm("day", today)
        assertNull(shadowOf(nm).getNotification("step-day", today.hashCode()))
        // A dismissed step loses only its morning question.
        alarm("morning", yesterday)
        assertNull(shadowOf(nm).getNotification("step-morning", yesterday.hashCode()))
        alarm("evening", yesterday)
        assertNotNull(shadowOf(nm).getNotification("step-evening", yesterday.hashCode()))
        // An unknown answer is dropped.
        StepActionReceiver().onReceive(ctx, Intent("it.dalnetor.app.STEP_ANSWER").putExtra("day", yesterday).putExtra("r", "maybe"))
        assertNull(StepFollowupScheduler.loadLog()[yesterday]!!.response)
    }

    @Test
    fun answersMarkTheTakenDays() {
        val yesterday = StepFollowupScheduler.dateOffsetString(-1, System.currentTimeMillis())
        OnboardingStore.loaded = true
        OnboardingStore.save(OnbState(takenDays = listOf(yesterday)))
        StepFollowupScheduler.saveLog(mapOf(
            yesterday to Entry("s1.step1", "s1", "Walk", response = ChainStatus.miss),
            today to Entry("s1.step2", "s1", "Write", response = ChainStatus.partial),
        ))
        StepFollowupScheduler.reconcileState()
        assertEquals(listOf(today), OnboardingStore.current().takenDays)
    }
}
