package app.lira

/**
 * A file the user attached. [bytes] is its local content, or null.
 */
data class Attachment(
    val attachmentId: String,
    val kind: String?,
    val displayName: String,
    val mimeType: String?,
    val size: Int,
    val bytes: ByteArray?,
) {
    override fun equals(other: Any?): Boolean {
        if (other is Attachment) {
            // Equal when the ids match and both do or both do not have local bytes. The byte
            // contents are not compared, and hashCode uses the id alone.
            return other.attachmentId == attachmentId && (other.bytes != null) == (bytes != null)
        }
        return false
    }

    override fun hashCode(): Int = attachmentId.hashCode()

    override fun toString(): String = "LiraAttachment(id=" + attachmentId + ", type=" + kind + ", name=" + displayName +
        ", mime=" + mimeType + ", size=" + size + ", local=" + bytes.contentToString() + ")"
}
