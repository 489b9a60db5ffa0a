package app.family

/**
 * A sphere page of the family space; a null key opens it for a new goal (SendChoiceAction kind 0,
 * PartCallback). Equality and hashing come from `key` alone.
 */
data class ConnectTask(val key: String?) : FamilyDestination()
