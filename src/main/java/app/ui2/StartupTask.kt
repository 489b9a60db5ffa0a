package app.ui2

import androidx.compose.runtime.withFrameNanos
import app.onboarding.LifeMapSync
import app.onboarding.getOnboardingState
import it.dalnetor.app.BootClock
import it.dalnetor.app.DalnetorAccount

suspend fun startupTask() {
    // Start the background sync once, if the state is loaded and has no token yet
    if (getOnboardingState().loaded && getOnboardingState().token == null && !LifeMapSync.syncRunning) {
        // Set before the thread starts, so a later call never launches a second sync.
        LifeMapSync.syncRunning = true
        val profile = DalnetorAccount.instance.getProfile()
        val did = profile?.did
        Thread(LifeMapSyncRunnable(did)).apply {
            // A daemon thread does not keep the process alive on exit.
            isDaemon = true
            start()
        }
    }

    // App became visible
    BootClock.instance.recordStep("home.appear")

    // Wait for the next frame
    withFrameNanos { }
}
