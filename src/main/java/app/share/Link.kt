package app.share

/** A published vibe's own share link; without one the app's link of the vibe is shared. */
data class Link(val url: String)
