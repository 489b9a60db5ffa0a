package app.studio

/**
 * A result that completed with a privacy.
 *
 * @property privacy The privacy of the result.
 */
data class SuccessResult(val privacy: Privacy) : AccessRequest {
    /**
     * Prints as Result(privacy=...), not under the data class name.
     */
    override fun toString(): String = "Result(privacy=$privacy)"
}
