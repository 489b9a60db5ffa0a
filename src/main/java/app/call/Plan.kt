package app.call

/** One plan line the user typed; StateUpdater's last kind appends it to a list state. */
data class Plan(val text: String)
