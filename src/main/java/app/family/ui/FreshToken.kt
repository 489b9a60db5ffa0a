/*
 * Immutable data class holding an id, a token and mcpUrl; equality compares all three.
 */
package app.family.ui

data class FreshToken(val id: String, val token: String, val mcpUrl: String)
