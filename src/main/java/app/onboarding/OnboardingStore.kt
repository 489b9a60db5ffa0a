package app.onboarding

import app.ui.parseProfileJson
import androidx.compose.runtime.mutableStateOf
import it.dalnetor.app.ProfileSync
import it.dalnetor.app.VibeCore
import it.dalnetor.app.DalnetorAccount

object OnboardingStore {
    val state = mutableStateOf(OnbState())
    var loaded = false

    @JvmStatic
    fun current(): OnbState = state.value

    /**
     * Runs only once; the flag is set before reading, so an absent or unparsable stored value is
     * never read again.
     */
    fun load() {
        if (loaded) return
        loaded = true
        val raw = VibeCore.storeGet("host", "onboarding") ?: return
        // A stored value that fails to parse leaves the default state in place.
        runCatching {
            state.value = parseProfileJson(raw)
        }
    }

    @JvmStatic
    fun save(value: OnbState) {
        // Stamp a newly created life map with the signed-in owner; drop the owner
        // once both the map and its contour are gone.
        val stamped = when {
            value.map == null && value.contour == null && value.mapOwner != null ->
                value.copy(mapOwner = null)
            // The owner is stamped only when a map appears where there was none; with no signed-in
            // profile it stays null, so the account that signs in later claims it.
            value.map != null && current().map == null && value.mapOwner == null ->
                value.copy(mapOwner = DalnetorAccount.profile.value?.subject)
            else -> value
        }
        // Saving an equal state writes nothing and queues no sync.
        if (stamped == current()) return
        val from = current()
        state.value = stamped
        VibeCore.storeSet("host", "onboarding", stamped.toJson())
        // Queue a sync only for the groups whose fields actually changed.
        if (!ProfileSync.isApplyingRemote && ProfileSync.isActive) {
            when {
                from.persona != stamped.persona || from.customName != stamped.customName ||
                    from.character != stamped.character || from.customCharacter != stamped.customCharacter ||
                    from.voice != stamped.voice || from.speed != stamped.speed ->
                    ProfileSync.markChanged(ProfileSync.Group.Companion)
            }
            if (from.name != stamped.name) ProfileSync.markChanged(ProfileSync.Group.Name)
            if (from.done != stamped.done) ProfileSync.markChanged(ProfileSync.Group.Onboarding)
        }
    }

    fun update(transform: (OnbState) -> OnbState) = save(transform(current()))

    @JvmStatic
    fun updateProfile(transform: (LifeMapAnswers) -> LifeMapAnswers) {
        val s = current()
        // A missing map is edited starting from an empty LifeMapState.
        save(s.copy(map = transform(s.map ?: LifeMapAnswers())))
    }
}
