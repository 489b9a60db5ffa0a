package app.family.ui

/**
 * A no-argument callback; [kind] picks the body. Kind 4: a family decision row was tapped, its kind goes to
 * the select callback. Kind 13: a touch went down on a vibe's page (the point is kept by the listener itself).
 */
class ZeroArgDispatcher(private val kind: Int, private val target: Any? = null, private val value: Any? = null) : () -> Unit {
    override fun invoke() {
        when (kind) {
            4 -> (target as (Any?) -> Any?).invoke(value)
            else -> Unit
        }
    }
}
