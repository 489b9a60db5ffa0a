/*
 * Adapts one incoming value for the callback next, with kind choosing the conversion and any
 * follow-up work. Some kinds wrap or rewrite the value first. Others forward it unchanged and then
 * ask TeamRepository to reload or fetch the team subId. Kind 13 also caches a fetched TeamDetail
 * in TeamRepository.teamsById.
 */
package app.family2

import app.connect.TeamDetail
import app.connect.TeamRepository
import app.onboarding.UiCallback
import app.onboarding.VoiceNote
import app.studio.Listing

/** Passes a value on to [next]; [kind] selects what is passed and what follows. */
class ActionHandler(
    private val kind: Int,
    private val next: (Any?) -> Any?,
    private val subId: String,
) : (Any?) -> Any? {
    /**
     * Every branch calls next exactly once. Its return value is dropped, so invoke always returns
     * Unit.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // Uses the (subId, accepted) constructor, which selects the map-reveal kind of
            // MapRevealAction. A non-Boolean value throws ClassCastException.
            0 -> next.invoke(MapRevealAction(subId, value as Boolean))
            // Choosing the current key again clears the choice.
            1 -> {
                val k = value as String
                // With subId "a", the value "a" sends "" and the value "b" sends "b".
                next.invoke(if (k == subId) "" else k)
            }
            2, 3, 5, 6, 7, 9, 11 -> {
                next.invoke(value)
                // next runs before the reload. Kinds 4 and 8 differ only by passing true here.
                TeamRepository.reloadTeam(subId, false)
            }
            4, 8 -> {
                next.invoke(value)
                TeamRepository.reloadTeam(subId, true)
            }
            10, 12 -> {
                next.invoke(value)
                TeamRepository.fetchTeam(UiCallback(6), subId)
            }
            13 -> {
                val result = value as Result<*>
                if (result.isSuccess) {
                    val detail = result.getOrNull() as TeamDetail
                    // A new map is assigned rather than the old one changed. A failure leaves the
                    // cache as it was but is still forwarded.
                    TeamRepository.teamsById.value = TeamRepository.getTeamsById() + (subId to detail)
                }
                next.invoke(result)
            }
            // Appends the note's text to the existing text, if there is any.
            14 -> {
                val note = value as VoiceNote
                val d = note.text
                // With subId " hi " and text "there", this sends "hi there".
                next.invoke(if (!subId.isBlank()) subId.trim() + " " + d else d)
            }
            else -> {
                val listing = value as Listing
                val url = listing.url
                // A null url falls back to a share link built from subId.
                next.invoke(url ?: "https://share.example/v/$subId")
            }
        }
        return Unit
    }
}
