package app.lira

/** A single message row. */
class MessageItem(val message: LiraChatMessage) : TextProvider() {
    /**
     * The key is the message id, but equality compares the whole message.
     */
    override fun getText(): String = message.id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageItem) return false
        return message == other.message
    }

    override fun hashCode(): Int = message.hashCode()

    override fun toString(): String = "Message(m=$message)"
}
