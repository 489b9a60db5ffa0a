package app.lira

/** A finished step card, keyed by its day. */
data class StepDone(val day: String, val title: String) : LiraCardLink() {
    /**
     * Only the day counts, so two steps on one day collide.
     */
    override val label: String
        get() = "step-$day"
}
