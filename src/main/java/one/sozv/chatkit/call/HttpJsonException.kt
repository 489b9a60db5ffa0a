/*
 * Carries the HTTP status code and response body, both also written into the exception message.
 */
package one.sozv.chatkit.call

internal class HttpJsonException(
    val statusCode: Int,
    val responseBody: String
) : IllegalStateException("HTTP $statusCode: $responseBody")
