package app.invite

/** A request to join that waits for an answer; [id] keys it in the pending and answered sets. */
data class InviteRequest(val id: String)
