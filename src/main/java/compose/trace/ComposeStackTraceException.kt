/*
 * Wraps a list of composition frames in an exception whose message prints one "\tat" line per
 * frame's source info, while the JVM stack trace is emptied so only those frames are reported.
 */
package compose.trace

/**
 * [RuntimeException] hosts Compose UI elements' stacktraces.
 */
class ComposeStackTraceException(
    val frames: List<ComposeStackTraceFrame>,
) : RuntimeException() {
    override fun fillInStackTrace(): Throwable {
        // only the composition stack is reported, not the JVM one
        setStackTrace(emptyArray())
        return this
    }

    override val message: String?
        get() {
            return buildString {
                append("Composition stack when thrown:")
                append('\n')
                // Frames are reversed into lines and the lines reversed again, so output keeps the
                // frames' order: frames [A, B] give lines [B, A], which print as A then B.
                val lines = buildList {
                    val reversedFrames = frames.asReversed()
                    for (i in 0 until reversedFrames.size) {
                        add(reversedFrames[i].sourceInfo.toString())
                    }
                }
                val reversedLines = lines.asReversed()
                for (i in 0 until reversedLines.size) {
                    append("\tat " + reversedLines[i])
                    append('\n')
                }
            }
        }
}
