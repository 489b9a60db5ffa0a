/*
 * Wraps one text string as an AckRelay subtype with value equality.
 */
package app.lira

data class Done(
  val text: String
) : AckRelay()
