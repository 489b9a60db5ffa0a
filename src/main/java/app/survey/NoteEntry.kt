package app.survey

/** A note picked for editing. */
data class NoteEntry(val text: String)
