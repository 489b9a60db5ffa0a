package app.onboarding

/** Why speech recognition gave no text: no recognizer on the device, or no microphone permission. */
enum class SpeechError { Unavailable, Denied }

/** Where a dictation is: not started, recording, paused, done, or failed. */
enum class ListeningState { Idle, Listening, Paused, Finished, Problem }
