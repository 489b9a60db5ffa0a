package one.messaging.chatkit

/** A call on hold, with its display name and whether it can be merged. */
data class SozvHeldCall(val callId: String, val name: String, val canMerge: Boolean = false)
