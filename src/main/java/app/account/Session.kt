/*
 * Immutable value holding a session token and subject with optional name and email.
 */
package app.account

public data class Session(
  public val token: String,
  public val sub: String,
  public val name: String?,
  public val email: String?,
)
