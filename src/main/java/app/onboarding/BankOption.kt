/*
 * Answer option for a question: text map, optional weight and optional branch.
 */
package app.onboarding

data class BankOption(val text: LinkedHashMap<String, String>, val weight: Double?, val branch: String?)
