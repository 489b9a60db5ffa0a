package app.lira

/** One line of the live transcript. */
class TranscriptLine(val text: String, val fromUser: Boolean, val isFinal: Boolean) {

    override fun equals(other: Any?): Boolean {
        // Interim and final lines with the same text are not equal, because isFinal is compared
        // too.
        return this === other || other is TranscriptLine && fromUser == other.fromUser && text == other.text && isFinal == other.isFinal
    }

    /**
     * The hash combines the same three fields that equals compares.
     */
    override fun hashCode(): Int = (fromUser.hashCode() * 31 + text.hashCode()) * 31 + isFinal.hashCode()

    override fun toString(): String = buildString {
        append("Line(user=")
        append(fromUser)
        append(", text=")
        append(text)
        append(", final=")
        append(isFinal)
        append(')')
    }
}
