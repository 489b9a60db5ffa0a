/*
 * Value type pairing a frame's source info with an optional group offset, where equality and
 * hashing compare both fields.
 */
package compose.trace

class ComposeStackTraceFrame(
    val sourceInfo: Any?,
    val groupOffset: Int?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComposeStackTraceFrame) return false

        if (sourceInfo != other.sourceInfo) return false
        if (groupOffset != other.groupOffset) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sourceInfo?.hashCode() ?: 0
        // A null offset adds 0, so null and 0 hash alike but still compare unequal in equals.
        result = 31 * result + (groupOffset ?: 0)
        return result
    }

    override fun toString(): String =
        "ComposeStackTraceFrame(sourceInfo=$sourceInfo, groupOffset=$groupOffset)"
}
