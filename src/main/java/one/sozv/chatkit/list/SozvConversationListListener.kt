package one.sozv.chatkit.list

/**
 * Embedded conversation list events. Default interface methods keep simple callbacks short.
 */
interface SozvConversationListListener {
    /** A conversation row was selected by the user. */
    fun onSelect(item: SozvConversationItem)

    /** The list appeared. */
    fun onAppear() = Unit

    /** The join-call action of a row was tapped. */
    fun onJoinCall(item: SozvConversationItem) = Unit

    /** The support row was tapped. */
    fun onSupport(action: SozvSupportAction) = Unit
}
