/*
 * Holds one spending entry, a kind label paired with a Double share.
 */
package app.paywall

data class Spent(val kind: String, val share: Double)
