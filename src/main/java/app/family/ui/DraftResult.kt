package app.family.ui

/** How a vibe is shared: its [visibility] ("private", "link", ...), the [url] it opens at and its [name]. */
data class DraftResult(val visibility: String?, val url: String?, val name: String)
