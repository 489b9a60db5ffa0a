package app.lira

/** A vault form card, keyed by the form id. */
data class VaultForm(val id: String, val title: String) : LiraCardLink() {
    /**
     * Only the id counts, so a changed title keeps the label.
     */
    override val label: String
        get() = "vault-$id"
}
