/*
 * Bundles an optional line, its cards and keyed example lists.
 */
package app.family.ui

data class Reply(val line: String?, val cards: List<Card>, val examples: Map<String, List<String>>)
