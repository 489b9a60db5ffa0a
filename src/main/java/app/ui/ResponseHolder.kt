package app.ui

/** The response a bridge call waits for; [payload] is null when the answer was empty. */
class ResponseHolder(@JvmField val payload: Any?)
