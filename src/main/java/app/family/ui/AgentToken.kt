/*
 * Holds an agent token's id, name and optional last-use time.
 */
package app.family.ui

data class AgentToken(val id: String, val name: String, val lastUsedAt: String?)
