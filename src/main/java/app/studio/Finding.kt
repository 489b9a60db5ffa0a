/*
 * Holds one finding as text: its kind, title and body.
 */
package app.studio

data class Finding(val kind: String, val title: String, val text: String)
