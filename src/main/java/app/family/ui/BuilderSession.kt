package app.family.ui

/** Whether the builder screen is open, and the draft it shows (set while it is composed). */
object BuilderSession {
    @JvmField
    var active = false

    @JvmField
    var activeId: String? = null
}
