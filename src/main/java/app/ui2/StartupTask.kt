package app.ui2

import androidx.compose.runtime.withFrameNanos
import app.onboarding.LifeMapSync
import app.onboarding.OnboardingStore
import it.dalnetor.app.BootClock
import it.dalnetor.app.DalnetorAccount

suspend fun startupTask() {
    // Start the background sync once, if the state is loaded and has no map yet
    if (OnboardingStore.loaded && OnboardingStore.current().map == null && !LifeMapSync.syncRunning) {
        // Set before the thread starts, so a later call never launches a second sync.
        LifeMapSync.syncRunning = true
        val profile = DalnetorAccount.getProfile()
        Thread { LifeMapSync.load() }.apply {
            // A daemon thread does not keep the process alive on exit.
            isDaemon = true
            start()
        }
    }

    // App became visible
    BootClock.recordStep("home.appear")

    // Wait for the next frame
    withFrameNanos { }
}
