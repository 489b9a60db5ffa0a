package app.studio

/**
 * An edit of the store listing of vibe [vibeId]: its shown [info] (name, description), its
 * [visibility] and the [note] on what changed.
 */
data class StudioEditRequest(val vibeId: String, val visibility: String, val info: Info, val note: String) {
    data class Info(val name: String, val description: String)
}
