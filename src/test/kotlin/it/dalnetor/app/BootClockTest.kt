package it.dalnetor.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BootClockTest {
    @Test
    fun logsEachStepOnce() {
        ShadowLog.clear()
        BootClock.recordStep("test.step")
        BootClock.recordStep("test.step")
        val lines = ShadowLog.getLogsForTag("DalnetorBoot").filter { it.msg.endsWith(" test.step") }
        assertEquals(1, lines.size)
    }
}
