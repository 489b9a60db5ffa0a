package app.lira

import one.messaging.chatkit.SozvSnippet

/** Place snippets card, keyed by the comma-joined provider references. */
data class Places(val snippets: List<SozvSnippet>) : LiraCardLink() {
    /**
     * Snippet order changes the label, and an empty list gives just "places-".
     */
    override val label: String
        get() = "places-" + snippets.joinToString(",") { it.id }
}
