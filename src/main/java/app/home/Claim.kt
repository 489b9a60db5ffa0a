/*
 * Pairs a title with a URL, as carried in search results.
 */
package app.home

data class Claim(val title: String, val url: String)
