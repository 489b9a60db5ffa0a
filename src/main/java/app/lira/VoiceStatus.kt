package app.lira

/** Where a live voice session stands; the screen shows it and the avatar follows it. */
enum class VoiceStatus {
    Connecting,
    Listening,
    Thinking,
    Speaking,
}
