package one.sozv.chatkit.call

/** View state для плашки в group-call UI. */
public data class SozvGroupBadge(
    val summary: String?,
    val initials: List<String>,
    val holdText: String?,
    val buttonLabel: String,
)
