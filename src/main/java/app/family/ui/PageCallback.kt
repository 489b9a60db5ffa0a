package app.family.ui

/** A page question answered yes or no. Kind 0: may a long press on a vibe's page mark an element (always). */
class PageCallback(private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean = true
}
