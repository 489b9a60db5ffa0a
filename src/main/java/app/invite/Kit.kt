/*
 * Holds everything one invite carries, from sender and video participants to pill settings and
 * today's pill states, and derives the missed slots from those states.
 */
package app.invite

data class Kit(
    val code: String,
    val url: String,
    val forName: String,
    val from: Participant,
    val video: ArrayList<Participant>,
    val pills: List<String>,
    val notify: Boolean,
    val pressure: Boolean,
    val shopping: Boolean,
    val taken: Participant?,
    val todayPills: ArrayList<PillState>,
    val pressureToday: String?,
    val mood: String?,
    val vibes: ArrayList<KitVibe>,
) {
    /**
     * Recomputed on every read and keeps list order; states for "am" (missed) and "pm" (done) give
     * ["am"].
     */
    val missedSlots get() = todayPills.filter { it.missed }.map { it.slot }
}
