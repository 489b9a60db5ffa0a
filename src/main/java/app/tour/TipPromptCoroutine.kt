/*
 * Waits one second and then publishes a tip name, or null. A tip is chosen only when tips are
 * enabled, no tour step is active, showOnce is false, the catalog isn't busy, no call session
 * exists and no voice is playing. It takes the first name in the registry's list whose
 * "tip.<name>" preference is false and marks it true, so each tip appears once.
 */
package app.tour

import app.invite.BrainCatalog
import app.onboarding.SpeechPlayer
import app.lira.LiraCallManager
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** After a second, shows the first tip of the screen that was not shown yet and marks it as shown. */
suspend fun tipPromptCoroutine(
        tips: CallbackRegistry,
        handlers: MutableState<Boolean>,
        args: MutableState<String?>
    ) {
        delay(1000)
        val showOnce = handlers.value
        // Runs after the delay so that tipsEnabled reflects the stored "tips-off" flag.
        TourManager.loadPreferences()
        val busy = BrainCatalog.isBusy
        var handler: String? = null
        if (TourManager.tipsEnabled.value && TourManager.tourStateValue == null && !showOnce && !busy && LiraCallManager.currentSession() == null) {
            if (SpeechPlayer.currentVoice.value == null) {
                val header = (tips.store as List<*>).firstOrNull {
                    !TourManager.preferences.getBoolean("tip." + (it as String), false)
                } as String?
                if (header != null) {
                    TourManager.preferences.edit().putBoolean("tip.$header", true).apply()
                    handler = header
                }
            }
        }
        // This is written in every case, so a previously shown tip is cleared when none qualifies.
        args.value = handler
    }
