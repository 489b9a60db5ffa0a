/*
 * Holds a suggested brain and effort, with an optional reason text or reason key.
 */
package app.family.ui

data class Hint(val brain: String, val effort: String, val why: String?, val whyKey: String?)
