/*
 * Holds an id, an optional file, a duration in milliseconds and text.
 */
package app.onboarding

import java.io.File

data class VoiceNote(val id: String, val file: File?, val durationMs: Long, val text: String)
