/*
 * Module-internal abstract exception; the CharSequence message becomes a String, and null stays
 * null.
 */
package app.team.credentials

internal abstract class ServiceException(type: String, message: CharSequence?) : Exception(message?.toString())
