package app.connect

/** A device of a team member that takes calls (GET /api/teams/{id}/sozv/devices). */
data class Device(
    val id: Int,
    val platform: String?,
    val deviceName: String?,
    val appVersion: String?,
    val callHere: Boolean,
    val online: Boolean?,
    val lastSeenAt: String?,
    val createdAt: String?,
)
