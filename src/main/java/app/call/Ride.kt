package app.call

/** The status screen of the ordered ride of plan [id] (StateHolder shows it). */
data class Ride(val id: String) : PendingAction()
