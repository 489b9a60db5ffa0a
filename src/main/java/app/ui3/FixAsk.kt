/*
 * Pairs a vibe id with an optional FixMark, which may be null.
 */
package app.ui3

data class FixAsk(val vibeId: String, val mark: FixMark?)
