package app.studio

/**
 * A result that completed with an error.
 *
 * @property message The error message.
 */
data class ErrorResult(val message: String) : AccessRequest {
    /**
     * Prints as Error(text=...), naming the message field text.
     */
    override fun toString(): String = "Error(text=$message)"
}
