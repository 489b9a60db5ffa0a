package app.lira

/** A card that opens an existing build, keyed by its id. */
data class VibeOpen(val id: String, val name: String) : LiraCardLink() {
    /**
     * Only the id counts, so renaming the build keeps the label.
     */
    override val label: String
        get() = "open-$id"
}
