/*
 * Wraps picked file bytes under a random id, and toAttachment prefixes it with local- and keeps
 * the bytes only for type image.
 */
package app.lira

import java.util.UUID

class LocalAttachment(val type: String, val name: String, val mimeType: String, val bytes: ByteArray) {
    val localId: String = UUID.randomUUID().toString()

    fun toAttachment(): Attachment {
        val id: String = "local-$localId"
        val size: Int = bytes.size
        return Attachment(id, type, name, mimeType, size, if (type == "image") bytes else null)
    }
}
