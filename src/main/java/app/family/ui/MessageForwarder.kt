package app.family.ui

/** Kind 0: a marked element of a vibe's page (long press) goes to the mark callback as (target, quote, field). */
class MessageForwarder(private val kind: Int, private val target: Any?) : (Double, Double, MarkHit) -> Unit {
    override fun invoke(x: Double, y: Double, hit: MarkHit) {
        (target as (String, String, Boolean) -> Any?).invoke(hit.target, hit.quote, hit.field)
    }
}
