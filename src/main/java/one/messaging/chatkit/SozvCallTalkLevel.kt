package one.messaging.chatkit

/**
 * Talking-state levels for a call: [them], the remote party, and [me], the local side.
 */
public data class SozvCallTalkLevel public constructor(val them: Double, val me: Double)
