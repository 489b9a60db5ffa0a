package app.connect

/**
 * A device-connect code of a team's sozv (POST /api/teams/{id}/sozv/connect): the [code] to type on
 * the device, valid for [ttl] seconds, and the links that open or download the device app.
 */
data class Connect(
    val ttl: Int,
    val code: String,
    val connectUrl: String,
    val downloadUrl: String,
)
