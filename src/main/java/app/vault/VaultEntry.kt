/*
 * Holds one log entry: its kind, text and optional time.
 */
package app.vault

data class VaultEntry(val kind: String, val text: String, val at: Long?)
