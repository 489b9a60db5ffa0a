package app.lira

/** Card wrapping a plan, keyed by the plan id. */
data class Plan(val c: LiraPlanCard) : LiraCardLink() {
    /**
     * Only the id counts, so cards with different lines or hashes share it.
     */
    override val label: String
        get() = "plan-${c.id}"
}
