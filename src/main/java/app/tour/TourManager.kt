/*
 * Drives the guided tour. tourState holds the current step, and goTo, advance and finishTour
 * change it, each bumping transitionCount and possibly switching the app screen. goTo also
 * schedules a delayed task and speaks the step's line. That text comes from a lazily loaded JSON
 * object keyed by character profile and then by step key, with the map title passed to the
 * localizer. Mute and tip settings live in the "dalnetor.tour" preferences and are read once by
 * loadPreferences.
 */
package app.tour

import app.home.AppStateHolders
import app.invite.BackgroundTask
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.onboarding.SpeechPlayer
import app.onboarding.currentStep
import app.shop.ShopTasks
import app.ui.LocalizedStrings
import app.ui2.AppMode
import org.json.JSONObject
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import it.dalnetor.app.ProfileSync
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Handler

object TourManager {
    val tourState = mutableStateOf<TourStep?>(null)
    @JvmField
    val progressState = mutableStateOf<Int?>(null)
    val muted = mutableStateOf(false)
    val tipsEnabled = mutableStateOf(true)
    var prefsLoaded = false
    val cache = HashMap<Any, Any>()
    val pendingLock = mutableIntStateOf(0)
    /**
     * runDelayed casts this lazy value to Handler, and getScreenText reads linesLazy as a
     * JSONObject that may be null.
     */
    val handler = lazy(ShopTasks(15))
    val linesLazy = lazy(ShopTasks(16))
    var transitionCount = 0

    /**
     * The preferences are fetched from the app context on each access.
     */
    val preferences: SharedPreferences
        get() = OnboardingData.appContext.getSharedPreferences("dalnetor.tour", Context.MODE_PRIVATE)

    val tourStateValue: TourStep?
        get() = tourState.value

    val isMuted: Boolean
        get() = muted.value

    @JvmStatic
    fun runDelayed(delayMs: Long, callback: () -> Any?) {
        (handler.value as Handler).postDelayed(BackgroundTask(8, callback), delayMs)
    }

    fun finishTour() {
        transitionCount++
        SpeechPlayer.stop()
        val prefs = preferences
        prefs.edit().putBoolean("done", true).apply()
        ProfileSync.markChanged(ProfileSync.Group.TourFlags)
        val currentStep = tourStateValue
        // The screen returns to Home only when the tour is left midway. From Intro, Done or no
        // step, the screen is left as it is.
        if (currentStep != null && currentStep != TourStep.Intro && currentStep != TourStep.Done) {
            AppStateHolders.setScreen(AppMode.Home)
        }
        // The step is cleared last, so the check above still sees the step being left.
        tourState.value = null
    }

    fun goTo(step: TourStep) {
        transitionCount++
        AppStateHolders.setScreen(step.screen)
        // Only Done resets progress, to 0.
        if (step == TourStep.Done) {
            progressState.value = 0
        }
        tourState.value = step
        runDelayed(350, ShopTasks(18))
        speak(step)
    }

    fun speak(step: TourStep) {
        val audioService = OnboardingData.appContext.getSystemService(AudioManager::class.java)
        // Speaks only when not muted and the ringer is normal. In silent or vibrate mode, or
        // without an audio service, it stops any speech.
        if (!isMuted && audioService != null && audioService.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            val current = OnboardingStore.current()
            val voiceProfile = current.voice
            SpeechPlayer.speak(current.speed, voiceProfile, getScreenText(step))
        } else {
            SpeechPlayer.stop()
        }
    }

    /** Text spoken for a step: the character's line if set, else the "warm" line. */
    fun getScreenText(step: TourStep): String {
        val mapId = getCurrentMapId()
        // Done with no current map title uses the "doneNoMap" line.
        val key = if (step == TourStep.Done && mapId == null) "doneNoMap" else step.key
        val lineObj = (linesLazy.value as JSONObject?)?.optJSONObject("lines")
        if (lineObj != null) {
            val character = OnboardingStore.current().character
            // Any other character, or null, falls back to the "warm" profile.
            val profileKey = character.takeIf { it in listOf(
                "warm",
                "wise",
                "coach",
                "joker"
            ) }
            val phrase = lineObj.optJSONObject(profileKey ?: "warm")?.optString(key, "")
            if (!phrase.isNullOrEmpty()) {
                return LocalizedStrings.getLocalizedString(phrase, mapId ?: "")
            }
        }
        // An empty or missing phrase falls back to the warm line. If there is no "lines" object at
        // all, an empty string reaches the localizer.
        val fallback = lineObj?.optJSONObject("warm")?.optString(key, "") ?: ""
        return LocalizedStrings.getLocalizedString(fallback, mapId ?: "")
    }

    fun getCurrentMapId(): String? {
        val title = currentStep(OnboardingStore.current())?.definition?.title
        // Returns null when there is no current onboarding step or it has no title.
        return title?.let { LocalizedStrings.pickLocalizedValue(it) }
    }

    fun advance() {
        // With no active step, advance does nothing.
        val currentStep = tourStateValue ?: return
        // Ordinals 0, 7 and 8 are routed directly to Spheres, Done and finishTour. Other steps
        // take the next entry of TourStep.steps; for example, index 2 goes to index 3. A step that
        // isn't listed, or is last, goes to Done.
        val nextStep = when (currentStep.ordinal) {
            0 -> {
                goTo(TourStep.Spheres)
                return
            }
            7 -> {
                goTo(TourStep.Done)
                return
            }
            8 -> {
                finishTour()
                return
            }
            else -> {
                val steps = TourStep.steps
                val currentIndex = steps.indexOf(currentStep)
                when {
                    currentIndex < 0 -> TourStep.Done
                    currentIndex + 1 < steps.size -> steps[currentIndex + 1]
                    else -> TourStep.Done
                }
            }
        }
        goTo(nextStep)
    }

    @JvmStatic
    fun loadPreferences() {
        // Loads only once per process, so later preference edits are not re-read here.
        if (prefsLoaded) {
            return
        }
        prefsLoaded = true
        muted.value = preferences.getBoolean("mute", false)
        tipsEnabled.value = !preferences.getBoolean("tips-off", false)
    }
}
