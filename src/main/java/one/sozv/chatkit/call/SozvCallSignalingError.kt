/*
 * Holds a call signaling failure as a code, an optional message and cause, and a fatal flag that
 * defaults to false.
 */
package one.sozv.chatkit.call

data class SozvCallSignalingError(
    val code: String,
    val message: String? = null,
    val fatal: Boolean = false,
    val cause: Throwable? = null
)
