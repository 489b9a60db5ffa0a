package app.family2

import app.onboarding.OnboardingStore
import org.json.JSONObject

/**
 * Kind 0 sends whether my position is revealed on the team map; kind 1 adds [subId] to or
 * removes it from the stored list, depending on [accepted].
 */
class MapRevealAction private constructor(
    private val kind: Int,
    private val subId: String,
    private val accepted: Boolean,
) : () -> Unit {
    /**
     * Argument order alone picks the kind: String first gives kind 0, and Boolean first gives kind
     * 1.
     */
    constructor(subId: String, accepted: Boolean) : this(0, subId, accepted)

    constructor(accepted: Boolean, subId: String) : this(1, subId, accepted)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Here [subId] is the team id in the request path.
                val path = "/api/teams/$subId/map/me"
                val body = JSONObject()
                body.put("reveal", accepted)
                DalnetorApi.request("PATCH", body, path)
            }
            else -> {
                val current = OnboardingStore.current()
                val tasks = current.important
                // Removing an id that is not in the list leaves the list unchanged.
                OnboardingStore.save(
                    current.copy(important = if (accepted) tasks + subId else tasks - subId)
                )
            }
        }
    }
}
