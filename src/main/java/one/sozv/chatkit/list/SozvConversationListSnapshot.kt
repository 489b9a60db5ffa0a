package one.sozv.chatkit.list

/**
 * Loaded support row and conversation items shown by the list.
 */
data class SozvConversationListSnapshot(
    val support: SozvSupportRow?,
    val items: List<SozvConversationItem>,
)
