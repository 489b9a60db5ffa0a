/*
 * Chat route whose path is chat/ followed by the sub.
 */
package app.invite

class ChatRoute(val sub: String) : BaseItem("chat/$sub")
