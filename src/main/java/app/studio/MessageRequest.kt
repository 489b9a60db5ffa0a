/*
 * Carries a message's title, text, visibility and a callback that receives a listing.
 */
package app.studio

class MessageRequest(
    val title: String?,
    val message: String?,
    val visibility: String,
    val onAction: (Listing) -> Any?
)
