package app.family.ui

/**
 * What the user can do with a vibe in the builder (GET actions/<vibe>): [kind] is "own" (the user's
 * draft), "store" (taken from the store), "remix" (someone else's that allows remixes) or "none";
 * [text] is the draft to open, when there is one.
 */
data class Actions(val kind: String, val text: String?)
