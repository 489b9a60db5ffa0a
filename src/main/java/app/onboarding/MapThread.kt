package app.onboarding

/** A thread of the life map, stamped with the time it was last touched. */
data class MapThread(val updatedAt: Long)
