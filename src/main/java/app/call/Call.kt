package app.call

/** The progress screen of the errand call [id] (StateHolder shows it). */
data class Call(val id: String) : PendingAction()
