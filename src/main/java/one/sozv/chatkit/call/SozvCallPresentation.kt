/*
 * Bundles optional display settings for a call screen; every field defaults to null or false, so
 * callers set only what they need.
 */
package one.sozv.chatkit.call

import one.messaging.chatkit.SozvChatAgent

data class SozvCallPresentation(
    val accentColor: Int? = null,
    val aiAnalysis: Boolean = false,
    val aiDetailsUrl: String? = null,
    val profileLabel: String? = null,
    val subtitle: String? = null,
    val agent: SozvChatAgent? = null,
    val callContext: SozvCallContext? = null,
)
