package app.ui2

data class GlassTab(
    val id: Any?,
    val title: String,
    val count: Int? = null,
    val dot: r0.q_2? = null,
    val leading: ((Y.q_2, Int) -> Unit)? = null
)
