package app.common

/** A saved item of a list that can be removed; [id] identifies it. */
data class SavedEntry(val id: String)
