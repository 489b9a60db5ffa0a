/*
 * Exception type that carries a numeric code alongside its message.
 */
package app.call

class ApiException(code: Int, message: String) : Exception(message) {
    val code: Int = code
}
