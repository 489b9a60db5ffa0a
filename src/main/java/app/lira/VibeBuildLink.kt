package app.lira

/** A build prompt card, keyed by the prompt's hash code. */
data class VibeBuild(val prompt: String) : LiraCardLink() {
    /**
     * String hash codes can collide, so different prompts may share a label.
     */
    override val label: String
        get() = "vibe-${prompt.hashCode()}"
}
