/*
 * Wraps one reason string as an AckRelay subtype with value equality.
 */
package app.lira

data class Failed(
  val why: String
) : AckRelay()
