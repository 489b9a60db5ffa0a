/*
 * Value type pairing a group number with an optional data offset, with field-by-field equality and
 * hashing.
 */
package compose.trace

class ObjectLocation(
    val group: Int,
    val dataOffset: Int?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObjectLocation) return false

        if (group != other.group) return false
        if (dataOffset != other.dataOffset) return false

        return true
    }

    override fun hashCode(): Int {
        var result = group.hashCode()
        // A null dataOffset adds 0 to the hash, so group 2 with no offset hashes to 31 * 2 + 0 =
        // 62.
        result = 31 * result + (dataOffset?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ObjectLocation(group=$group, dataOffset=$dataOffset)"
}
