package one.sozv.chatkit.call

fun callForbiddenNoticeKey(reason: String?): String {
    // A null reason or one without the prefix gives an empty key and the generic notice.
    val key = reason?.substringAfter("call_forbidden:", "")
    return when (key) {
        "foreign_user" -> "This call belongs to another account"
        "app_update_required" -> "Update the SozvOne app to make calls"
        "session_invalid" -> "Your session has expired. Sign in again"
        "identity_in_use" -> "You are already in this call on another device"
        "open_room_code_required" -> "Open the room by its link or code to join"
        "call_access_denied" -> "This call is for other participants"
        else -> "No access to this call"
    }
}

fun callStartFailureNoticeKey(error: Throwable): String {
    // Uses the first HttpJsonException found along the cause chain.
    val http = generateSequence(error) { failure -> failure.cause }
        .filterIsInstance<HttpJsonException>()
        .firstOrNull()
    val body = http?.responseBody.orEmpty()
    return when {
        // Order matters: a 403 whose body names foreign_user gets the account notice, not the
        // generic one.
        body.contains("session_invalid") || http?.statusCode == 401 ->
            "Your session has expired. Sign in again"
        body.contains("not_call_participant") || body.contains("foreign_user") ->
            "This call belongs to another account"
        body.contains("app_update_required") ->
            "Update the SozvOne app to make calls"
        http?.statusCode == 403 -> "No access to this call"
        else -> "Couldn't connect the call"
    }
}
