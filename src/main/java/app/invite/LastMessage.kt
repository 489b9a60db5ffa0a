/*
 * Message summary whose toString labels its fields under the shorter name Last.
 */
package app.invite

data class LastMessage(val text: String?, val kind: String?, val mine: Boolean, val at: String) {
    override fun toString(): String = "Last(text=$text, kind=$kind, mine=$mine, at=$at)"
}
