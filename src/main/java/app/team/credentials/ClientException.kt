/*
 * Abstract exception whose message is the CharSequence converted to a String, or null.
 */
package app.team.credentials

public abstract class ClientException(type: String, message: CharSequence?) : Exception(message?.toString())
