/*
 * Adapts a handler to a one-argument lambda: the argument is cast to an action and passed along
 * with the stored snippets, and every kind calls the handler alike.
 */
package app.home

import one.messaging.chatkit.SozvSnippetAction

class SnippetActionHandler2(
    private val kind: Int,
    private val handler: (List<Any>, SozvSnippetAction) -> Any?,
    private val snippets: List<Any>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val action = p1 as SozvSnippetAction
        when (kind) {
            0 -> {
                handler(snippets, action)
            }
            else -> {
                handler(snippets, action)
            }
        }
        return Unit
    }
}
